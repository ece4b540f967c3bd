/*
 * Sends parking requests to the parking service and turns each reply into an app model. Each
 * public override builds a request body from its arguments, calls one network endpoint, and passes
 * the reply to a private mapper through Single.map. Starting, extending and short-term parking all
 * go through startSession, while pass purchases go through submitParking. Every mapper first
 * checks isParkingNotAllowed and throws ParkingNotAllowedException, which the Single then delivers
 * as an error instead of a mapped value. The class keeps no state beyond the network client.
 */
package app.repository2

import api.client.ParkingServiceApi
import app.api2.PurchaseValidationResponse
import app.api2.ResponseGetWheelSettingsContract
import app.api2.ResponseParkingContract
import app.api2.ResponseParkingDurationDetailContract
import app.api2.ResponseParkingPassContract
import app.contract.ParkingBody
import app.contract.ParkingDurationDetailBody
import app.contract.ParkingPassBody
import app.contract.PurchaseValidationBody
import app.contract.WheelSettingsBody
import app.model.DeviceData
import app.model.ParkingLocation
import app.model3.DateRange
import app.model3.SingleValueItem
import app.parking.data.ParkingDurationType
import app.parking.data.ParkingPass
import app.parking.data.StopParkingData
import app.parking.remote.LorveRio
import app.ui.parseIsoDateTime
import app.vehicle.Vehicle
import app.exceptions.ParkingNotAllowedException
import io.reactivex.Single
import mapper.toLocations
import mapper.toRates
import jj.ParkingHistoryItem
import jj.ParkingZone
import app.parking.model.ActiveParkingSession
import app.parking.model.ParkingBooking
import app.parking.model.ParkingSpotList

class ParkingRepository(private val networkRepository: ParkingServiceApi) : LorveRio {

    /**
     * The shared builder for the parkVehicle call. The body arguments are positional, so their
     * order, with the coordinates before the plate, must stay in step with the ParkingBody
     * constructor. The device description joins system and version with one space, so system
     * Android and version 13 become Android 13.
     */
    private fun startSession(
        polygonId: Long,
        address: String,
        parkingSessionId: Long?,
        licensePlate: String?,
        cost: Double,
        duration: Long,
        latitude: Double,
        longitude: Double,
        phoneLatitude: Double?,
        phoneLongitude: Double?,
        isStopParking: Boolean,
        metadata: DeviceData
    ): Single<ActiveParkingSession> =
        networkRepository.parkVehicle(
            ParkingBody(
                polygonId,
                address,
                latitude,
                longitude,
                licensePlate,
                parkingSessionId,
                isStopParking,
                cost,
                duration,
                phoneLatitude,
                phoneLongitude,
                metadata.deviceId,
                "${metadata.system} ${metadata.version}"
            )
        ).map(::mapSession)

    /**
     * Copies the polygon, session id, plate and coordinates from a history item. A null address is
     * sent as an empty string so that startSession's non-null parameter is met.
     */
    private fun startSessionFromItem(
        parkingHistoryItem: ParkingHistoryItem,
        cost: Double,
        duration: Long,
        phoneLatitude: Double?,
        phoneLongitude: Double?,
        isStopParking: Boolean,
        metadata: DeviceData
    ): Single<ActiveParkingSession> =
        startSession(
            polygonId = parkingHistoryItem.PolygonId,
            address = parkingHistoryItem.address ?: "",
            parkingSessionId = parkingHistoryItem.id,
            licensePlate = parkingHistoryItem.licensePlate,
            cost = cost,
            duration = duration,
            latitude = parkingHistoryItem.latitude,
            longitude = parkingHistoryItem.longitude,
            phoneLatitude = phoneLatitude,
            phoneLongitude = phoneLongitude,
            isStopParking = isStopParking,
            metadata = metadata
        )

    /**
     * orderId is the string form of the pass value, or null when the reply has no pass. The
     * reply's name is carried over as parkingDuration.
     */
    private fun mapParkingOrder(
        data: ResponseParkingPassContract
    ): ParkingBooking =
        with(data) {
            // This check runs before any field is read, so a refused request never yields a partly
            // filled booking.
            if (isParkingNotAllowed)
                throw ParkingNotAllowedException()

            ParkingBooking(
                orderId = parkingPass?.toString(),
                passStartDateTime = passStartDateTime?.parseIsoDateTime(),
                passEndDateTime = passEndDateTime?.parseIsoDateTime(),
                parkingDuration = name,
                price = price,
                code = errorCode,
                message = errorMessage
            )
        }

    /**
     * Maps a [ResponseParkingContract] into a [ActiveParkingSession] object.
     *
     * @return ActiveParkingSession - The mapped parking session object.
     */
    private fun mapSession(
        data: ResponseParkingContract
    ): ActiveParkingSession =
        with(data) {
            // ActiveParkingSession takes its fields by position: the session, the remaining
            // duration and the cost, then the error code and message.
            if (isParkingNotAllowed)
                throw ParkingNotAllowedException()

            ActiveParkingSession(
                parkingSession,
                remainingDuration,
                cost,
                errorCode,
                errorMessage
            )
        }

    private fun mapParkingDetails(
        data: ResponseParkingDurationDetailContract
    ): DateRange =
        with(data) {
            if (isParkingNotAllowed)
                throw ParkingNotAllowedException()

            // Fields are renamed here: zoneDateTime becomes startDate.
            DateRange(
                startDate = zoneDateTime?.parseIsoDateTime(),
                endDate = endDateTime?.parseIsoDateTime(),
                code = errorCode,
                message = errorMessage
            )
        }

    /**
     * Null collections become empty lists, and a null token or null zone strings become empty
     * strings, so consumers of ParkingSpotList get non-null values for those fields. infoMessage
     * and polygonId pass through unchanged.
     */
    private fun mapSessionUpdate(
        data: ResponseGetWheelSettingsContract
    ): ParkingSpotList =
        with(data) {
            if (isParkingNotAllowed)
                throw ParkingNotAllowedException()

            ParkingSpotList(
                zoneDateTime = zoneDateTime?.parseIsoDateTime(),
                parkingPrices = (timeWheel?.toRates() ?: emptyList()),
                parkingPasses = (parkingPasses?.toLocations() ?: emptyList()),
                timeWheelToken = (timewheelToken ?: ""),
                parkingZones = ParkingZone(
                    name ?: "",
                    zone ?: "",
                    operator ?: ""
                ),
                infoMessage = (infoMessage),
                polygonId = polygonId,
                code = errorCode,
                message = errorMessage
            )
        }

    /**
     * The reply's infoMessage is returned as the single value, along with the error code and
     * message.
     */
    private fun mapRegistration(data: PurchaseValidationResponse): SingleValueItem =
        with(data) {
            if (isParkingNotAllowed)
                throw ParkingNotAllowedException()

            SingleValueItem(
                value = data.infoMessage,
                code = errorCode,
                message = errorMessage
            )
        }

    /**
     * Starts parking from a history item with a cost and duration supplied by the caller.
     * isStopParking is false here, unlike extendParking, which sends the same kind of body with it
     * set to true.
     */
    override fun startParking(
        historyItem: ParkingHistoryItem,
        cost: Double,
        duration: Long,
        phoneLatitude: Double?,
        phoneLongitude: Double?,
        deviceData: DeviceData
    ): Single<ActiveParkingSession> =
        startSessionFromItem(
            historyItem,
            cost,
            duration,
            phoneLatitude,
            phoneLongitude,
            isStopParking = false,
            deviceData
        )

    /**
     * polygonId arrives as a string and is converted with toLong while the call is being built. A
     * non-numeric id therefore throws NumberFormatException straight to the caller rather than
     * through the returned Single.
     */
    override fun fetchSessionStatus(
        cost: Double,
        polygonId: String,
        licensePlate: String?,
        chargedDuration: Long,
        parkingSessionId: Long?
    ): Single<DateRange> =
        networkRepository.getWheelValue(
            ParkingDurationDetailBody(
                PolygonId = polygonId.toLong(),
                LicensePlate = licensePlate,
                Cost = cost,
                SessionId = parkingSessionId,
                ChargedDuration = chargedDuration
            )
        ).map(::mapParkingDetails)

    /**
     * The body is built by position from the arguments in the order given. The reply's rates,
     * passes and zone data are then normalised by mapSessionUpdate.
     */
    override fun fetchParkingSpots(
        polygonId: Long,
        licensePlate: String?,
        parkingSessionId: Long?,
        currentLatitude: Double?,
        currentLongitude: Double?
    ): Single<ParkingSpotList> =
        networkRepository.getWheelSettings(
            WheelSettingsBody(
                polygonId,
                licensePlate,
                parkingSessionId,
                currentLatitude,
                currentLongitude
            )
        ).map(::mapSessionUpdate)

    /**
     * Posts a purchase validation. The duration type's value is sent in string form, and the
     * session id may be null.
     */
    override fun fetchParkingDetails(
        licensePlate: String,
        polygonId: Long,
        parkingType: ParkingDurationType,
        parkingSessionId: Long?,
    ): Single<SingleValueItem> =
        networkRepository.createVvmAccountFromValidation(
            PurchaseValidationBody(
                parkingSessionId,
                parkingType.value.toString(),
                polygonId,
                licensePlate
            )
        ).map(::mapRegistration)

    /**
     * Buys a parking pass rather than a timed session. The body carries the pass id as a string,
     * the simulation flag, the location and device coordinates, and the device details in the same
     * system-and-version form that startSession uses.
     */
    override fun createParkingSession(
        isSimulateTransaction: Boolean,
        address: String,
        parkingLocation: ParkingLocation,
        vehicle: Vehicle,
        parkingPass: ParkingPass,
        phoneLatitude: Double?,
        phoneLongitude: Double?,
        deviceData: DeviceData
    ): Single<ParkingBooking> =
        submitParking(
            ParkingPassBody(
                parkingLocation.polygonId.toLong(),
                address,
                parkingPass.id.toString(),
                vehicle.plate,
                isSimulateTransaction,
                parkingLocation.coordinates.latitude,
                parkingLocation.coordinates.longitude,
                phoneLatitude,
                phoneLongitude,
                deviceData.deviceId,
                "${deviceData.system} ${deviceData.version}"
            )
        )

    /**
     * All session data comes from the stored history item, including its own cost and duration,
     * and isStopParking is set to true. When deviceCoordinates is null, both phone coordinates are
     * sent as null.
     */
    override fun extendParking(
        sessionData: StopParkingData,
        deviceData: DeviceData
    ): Single<ActiveParkingSession> =
        with(sessionData.parkingHistoryItem) {
            startSessionFromItem(
                this,
                cost,
                duration,
                sessionData.deviceCoordinates?.latitude,
                sessionData.deviceCoordinates?.longitude,
                isStopParking = true,
                deviceData
            )
        }

    /**
     * No session id is sent, so the request is not tied to an earlier session. With no selected
     * vehicle, the plate is sent as null.
     */
    override fun startShortParking(
        address: String,
        parkingLocation: ParkingLocation,
        selectedVehicle: Vehicle?,
        cost: Double,
        duration: Long,
        phoneLatitude: Double?,
        phoneLongitude: Double?,
        deviceData: DeviceData
    ): Single<ActiveParkingSession> =
        startSession(
            polygonId = parkingLocation.polygonId.toLong(),
            address = address,
            parkingSessionId = null,
            licensePlate = selectedVehicle?.plate,
            cost = cost,
            duration = duration,
            latitude = parkingLocation.coordinates.latitude,
            longitude = parkingLocation.coordinates.longitude,
            phoneLatitude = phoneLatitude,
            phoneLongitude = phoneLongitude,
            isStopParking = false,
            metadata = deviceData
        )

    /**
     * The one path for pass purchases, pairing getParkingPass with mapParkingOrder.
     */
    private fun submitParking(
        body: ParkingPassBody
    ): Single<ParkingBooking> =
        networkRepository
            .getParkingPass(body)
            .map(::mapParkingOrder)

}
