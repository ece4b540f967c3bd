/*
 * Each lookup returns a Single that emits the HERE contract decoded for that call. The api key,
 * app id and app code are passed on every call rather than kept by the implementation.
 */
package api.client

import app.routing.HereRoutesContract
import io.reactivex.Single
import lookup.HereLookupContract
import pt.raldalix.contracts.here.reverse_geocode_by_coordenates.HereReverseGeocodeByCoordenatesContract
import pt.raldalix.contracts.here.reverse_geocode_by_location_id.HereReverseGeocodeByLocationContract
import suggest.HereSuggestionsContract

/**
 * HERE geocoding and routing as LocationRepository calls them; GeocodingApiClient sends each call
 * to the Retrofit HereApi.
 */
interface GeocodingApi {
    fun searchAddress(apiKey: String, appId: String, appCode: String, query: String): Single<HereSuggestionsContract>
    fun reverseGeocodeByLocation(apiKey: String, appId: String, appCode: String, locationId: String): Single<HereReverseGeocodeByLocationContract>
    /**
     * The position arrives as two doubles, and the implementation builds the request's position
     * value from them.
     */
    fun reverseGeocodeByCoordinates(apiKey: String, appId: String, appCode: String, latitude: Double, longitude: Double): Single<HereReverseGeocodeByCoordenatesContract>
    /**
     * Fetches a lookup contract from a complete URL instead of from separate query values.
     */
    fun getByUrl(url: String): Single<HereLookupContract>
    /**
     * Routing takes only the api key, and GeocodingApiClient passes origin and destination through
     * unchanged.
     */
    fun getRoutes(apiKey: String, origin: String, destination: String): Single<HereRoutesContract>
}
