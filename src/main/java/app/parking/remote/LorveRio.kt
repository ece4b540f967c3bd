/*
 * Declares the remote parking calls: session status, spot lists and details, and starting,
 * booking, extending or short-term starting a session. Because a Single emits exactly one value or
 * one error, each call gives its caller one result.
 */
package app.parking.remote

import app.model.DeviceData
import app.model.ParkingLocation
import app.model3.DateRange
import app.model3.SingleValueItem
import app.parking.data.ParkingDurationType
import app.parking.data.ParkingPass
import app.parking.data.StopParkingData
import jj.ParkingHistoryItem
import app.parking.model.ActiveParkingSession
import app.parking.model.ParkingBooking
import app.parking.model.ParkingSpotList
import app.vehicle.Vehicle
import io.reactivex.Single

/**
 * Each operation returns its payload type wrapped in Single.
 */
interface LorveRio {

    /**
     * Needs both the numeric session id and the UUID plus the account id, while spotId and
     * latitude may be null.
     */
    fun fetchSessionStatus(
            sessionId: Double,
            sessionUUID: String,
            spotId: String?,
            accountId: Long,
            latitude: Long?
    ): Single<DateRange>

    /**
     * Starts from an existing history item; minute and hour are both nullable, so either unit,
     * both or neither may be given.
     */
    fun startParking(
            baseInfo: ParkingHistoryItem,
            accountId: Double,
            facilityId: Long,
            minute: Double?,
            hour: Double?,
            deviceData: DeviceData
    ): Single<ActiveParkingSession>

    /**
     * Only facilityId is required; async, longitude, latitude and radius may each be null.
     */
    fun fetchParkingSpots(
            facilityId: Long,
            async: String?,
            longitude: Long?,
            latitude: Double?,
            radius: Double?
    ): Single<ParkingSpotList>

    /**
     * The duration type is required, and longitude is the only nullable argument.
     */
    fun fetchParkingDetails(
            spotId: String,
            accountId: Long,
            parkingAccountType: ParkingDurationType,
            longitude: Long?
    ): Single<SingleValueItem>

    /**
     * Yields a ParkingBooking rather than the ActiveParkingSession the start and extend calls
     * return.
     */
    fun createParkingSession(
            isSpotReservation: Boolean,
            spotId: String,
            parkingLocation: ParkingLocation,
            vehicle: Vehicle,
            parkingPass: ParkingPass,
            minute: Double?,
            hour: Double?,
            parkingData: DeviceData
    ): Single<ParkingBooking>

    /**
     * Builds its request from a StopParkingData value and yields an ActiveParkingSession.
     */
    fun extendParking(
            sessionParameter: StopParkingData,
            parkingData: DeviceData
    ): Single<ActiveParkingSession>

    /**
     * Unlike startParking, minutes is required here, while vehicle, hours and longitude may be
     * null.
     */
    fun startShortParking(
            spotId: String,
            parkingLocation: ParkingLocation,
            vehicle: Vehicle?,
            minutes: Double,
            facilityId: Long,
            hours: Double?,
            longitude: Double?,
            parkingData: DeviceData
    ): Single<ActiveParkingSession>

}
