/*
 * Declares Retrofit calls to HERE location services: autocomplete suggestions, lookup by a
 * caller-given URL, reverse geocoding by coordinates, geocoding by location id, and car routing.
 * Each call returns an RxJava Single, so no request is sent until it is subscribed. Most endpoints
 * carry absolute URLs, which Retrofit uses as they are instead of the client's base URL.
 */
package app.network2

import app.routing.HereRoutesContract
import io.reactivex.Single
import lookup.HereLookupContract
import pt.raldalix.contracts.here.reverse_geocode_by_coordenates.HereReverseGeocodeByCoordenatesContract
import pt.raldalix.contracts.here.reverse_geocode_by_location_id.HereReverseGeocodeByLocationContract
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import suggest.HereSuggestionsContract

interface HereApi {

    //geocode
    @GET("https://autocomplete.geocoder.api.here.com/6.2/suggest.json")
    fun getGeocode(
        @Query("app_id") appId: String,
        @Query("app_code") appCode: String,
        @Query("query") query: String,
        @Query("country") country: String = "PRT"
    ): Single<HereSuggestionsContract>

    @GET
    fun getByUrl(@Url url: String): Single<HereLookupContract>

    @GET("https://reverse.geocoder.api.here.com/6.2/reversegeocode.json")
    fun getReverseGeocodeFromCoordenates(
        @Query("app_id") app_id: String,
        @Query("app_code") app_code: String,
        @Query("prox") position: String,
        @Query("mode") mode: String = "retrieveAddresses",
        @Query("maxresults") maxResults: String = "1"
    ): Single<HereReverseGeocodeByCoordenatesContract>

    @GET("https://geocoder.api.here.com/6.2/geocode.json")
    fun getReverseGeocodeByLocation(
        @Query("app_id") app_id: String,
        @Query("app_code") app_code: String,
        @Query("locationid") locationId: String
    ): Single<HereReverseGeocodeByLocationContract>

    /**
     * With encoded = true the values are sent as given, so the caller must percent-encode them;
     * transportMode and return are fixed in the URL.
     */
    @GET("https://router.hereapi.com/v8/routes?transportMode=car&return=travelSummary")
    fun getRoute(
        @Query("apiKey", encoded = true) apiKey: String,
        @Query("origin", encoded = true) origin: String,
        @Query("destination", encoded = true) destination: String
    ): Single<HereRoutesContract>

}
