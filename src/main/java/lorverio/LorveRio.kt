/*
 * Declares Rx-based parking lookups, reservation and cancellation that return a Single or
 * Completable.
 */
package lorverio

import io.reactivex.Completable
import io.reactivex.Single
import app.model.AddressBar
import app.model.Coordinates
import app.model.HereRoute

interface LorveRio {
    fun getBillingStatus(): Completable

    /**
     * The Mapbox base URL and key are passed on each call instead of being held by the
     * implementation, and coordinates arrive as strings here.
     */
    fun searchParkings(
        latitude: String,
        longitude: String,
        mapboxBaseUrl: String,
        mapboxApiKey: String
    ): Single<List<AddressBar>>

    fun findParking(
        latitude: String,
        longitude: String,
        mapboxBaseUrl: String,
        mapboxApiKey: String
    ): Single<AddressBar>

    fun cancelParking(parkingNumber: String, participantId: Long): Completable
    /**
     * Unlike the searches, reservation takes its coordinates as Doubles.
     */
    fun reserveParking(
        parkingNumber: String,
        mapboxBaseUrl: String,
        mapboxApiKey: String,
        latitude: Double,
        longitude: Double
    ): Single<AddressBar>

    /**
     * The area is given by its north-east and south-west corner coordinates plus an access token.
     */
    fun listParkingsInArea(
        accessToken: String,
        northEast: Coordinates,
        southWest: Coordinates
    ): Single<List<HereRoute>>
}
