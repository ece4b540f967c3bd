package api.client

import app.network2.ApiProvider

/**
 * The 6.2 geocoder takes app_id and app_code (the api key is for the v8 router only); a position
 * is sent as "latitude,longitude".
 */
class GeocodingApiClient(private val client: ApiProvider) : GeocodingApi {
    private val api get() = client.hereApi

    override fun searchAddress(apiKey: String, appId: String, appCode: String, query: String) =
        api.getGeocode(appId, appCode, query)

    override fun reverseGeocodeByLocation(apiKey: String, appId: String, appCode: String, locationId: String) =
        api.getReverseGeocodeByLocation(appId, appCode, locationId)

    override fun reverseGeocodeByCoordinates(apiKey: String, appId: String, appCode: String, latitude: Double, longitude: Double) =
        api.getReverseGeocodeFromCoordenates(appId, appCode, "$latitude,$longitude")

    override fun getByUrl(url: String) = api.getByUrl(url)

    override fun getRoutes(apiKey: String, origin: String, destination: String) = api.getRoute(apiKey, origin, destination)
}
