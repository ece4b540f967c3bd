package lorverio

import ga.b_2
import ga.r_2
import app.model.AddressBar
import app.model.Coordinates
import app.model.HereRoute

interface LorveRio {
    fun getBillingStatus(): b_2

    /**
     * Coordinates are passed as strings here but as Double in reserveParking.
     */
    fun searchParkings(
        latitude: String,
        longitude: String,
        mapboxBaseUrl: String,
        mapboxApiKey: String
    ): r_2<List<AddressBar>>

    fun findParking(
        latitude: String,
        longitude: String,
        mapboxBaseUrl: String,
        mapboxApiKey: String
    ): r_2<AddressBar>

    fun cancelParking(parkingNumber: String, participantId: Long): b_2
    fun reserveParking(
        parkingNumber: String,
        deviceId: String,
        mapboxBaseUrl: String,
        mapboxApiKey: String,
        latitude: Double,
        longitude: Double
    ): r_2<AddressBar>

    /**
     * This is the only call that takes an access token. The area is given by its north-east and
     * south-west corners.
     */
    fun listParkingsInArea(
        accessToken: String,
        northEast: Coordinates,
        southWest: Coordinates
    ): r_2<List<HereRoute>>
}
