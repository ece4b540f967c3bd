/*
 * Wraps the remote parking calls (zone and time lookup, duration status, starting and extending
 * short parking, starting and stopping passes) as RxJava Singles that emit app models. Each remote
 * call follows the same chain. The response is wrapped, and a response that carries a code gets a
 * typed exception as its cause before unwrap. A ParkingNotAllowedException triggers refreshToken
 * from AccountLoginFlow and one retry, tracked by a counter. A last handler keeps a short list of
 * exception types and turns every other error into NetworkException. Vehicle selection for a new
 * session reads from the inherited vehicles repository before the zone lookup runs.
 */
package parking2

import app.api.LorveRio as AccountLorveRio
import app.config.RemoteConfigProvider
import app.errors.AuthenticationException
import app.errors.NetworkException
import app.failure.ParseFailure
import app.model.NewParkingSessionData
import app.model.ParkingData
import app.model.ParkingLocation
import app.model.ParkingPassData
import app.parking.data.ParkingDurationDetails
import app.parking.data.ParkingSessionAction
import app.parking.data.ParkingWheel
import app.parking.data.PassSessionData
import app.parking.remote.LorveRio
import app.session2.SessionGateway
import app.vehicle.Vehicle
import api.auth.AuthApi
import api.error.ApiBadRequestException
import api.error.ApiDataException
import api.error.ApiServerException
import api.error.ApiTimeoutException
import api.error.ApiUnauthorizedException
import api.error.ApiUnknownException
import auth.login.AccountLoginFlow
import jj.ParkingHistoryItem
import io.reactivex.Single
import parking.session.repository.ParkingSessionRepository as NotificationsRepository
import app.repository.RemoteConfigRepository
import app.exceptions.ParkingNotAllowedException
import app.parking.model.ParkingBooking
import results.unwrap
import results.wrap
import session.SessionRepository
import vehicles.VehicleRepository

/**
 * Passes the account, auth, session, vehicle, gateway and remote config dependencies to
 * AccountLoginFlow. It keeps parkingRepository for every remote parking call,
 * notificationsRepository for the follow-up after an extension, and deviceRepository for the
 * remote config sent with start, extend and pass calls.
 */
class ParkingSessionRepository
constructor(
    private val parkingRepository: LorveRio,
    private val notificationsRepository: NotificationsRepository,
    private val deviceRepository: RemoteConfigProvider,
    vehiclesRepository: VehicleRepository,
    accountRepository: AccountLorveRio,
    authenticationRepository: AuthApi,
    sessionRepository: SessionRepository,
    adobeRepository: SessionGateway,
    remoteConfigRepository: RemoteConfigRepository
) : AccountLoginFlow(
    accountRepository,
    authenticationRepository,
    sessionRepository,
    vehiclesRepository,
    adobeRepository,
    remoteConfigRepository
) {

    // Starts the retry counter at 0, which allows exactly one token refresh before giving up.
    fun getParkingForSession(vehicle: Vehicle?, parkingLocation: ParkingLocation?, parkingHistoryItem: ParkingHistoryItem?): Single<InitiateParkingData> =
        fetchParkingSession(vehicle, parkingLocation, parkingHistoryItem, 0)

    // Same result as getParkingForSession; resolveNewParking calls it after choosing a vehicle.
    private fun getParkingSelected(vehicle: Vehicle?, parkingLocation: ParkingLocation?, parkingHistoryItem: ParkingHistoryItem?): Single<InitiateParkingData> =
        getParkingForSession(vehicle, parkingLocation, parkingHistoryItem)

    //Zones & Time
    private fun fetchParkingSession(
        vehicle: Vehicle?,
        parkingLocation: ParkingLocation?,
        parkingHistoryItem: ParkingHistoryItem?,
        counter: Int
    ): Single<InitiateParkingData> {
        // The session id is only sent for a history item that is not active. For an active item, or
        // with no history item, it is null.
        return parkingRepository.fetchParkingSpots(
            resolveSessionId(parkingLocation, parkingHistoryItem),
            vehicle?.plate,
            parkingHistoryItem?.id.takeIf { parkingHistoryItem?.isActive != true },
            parkingLocation?.coordinates?.latitude,
            parkingLocation?.coordinates?.longitude
        ).wrap()
            .doOnSuccess { item ->
                if (item.hasCode()) {
                    // The cause is chosen only by the code: -4 gives ApiServerException and any
                    // other code gives ApiUnauthorizedException, so both pass the final whitelist.
                    item.cause = when (item.code) {
                        -4 -> ApiServerException(item)
                        else -> ApiUnauthorizedException(item)
                    }
                }
            }
            .unwrap()
            .map {
                // zoneDateTime is asserted non-null, so a response without it throws
                // NullPointerException, which the last handler reports as NetworkException.
                ParkingWheel(
                    zoneDateTime = it.zoneDateTime!!,
                    timeWheel = it.parkingPrices,
                    parkingPasses = it.parkingPasses,
                    timewheelToken = it.timeWheelToken,
                    parkingZone = it.parkingZones,
                    infoMessage = it.infoMessage,
                    polygonId = it.polygonId
                )
            }
            .map {
                // With polygonId 42 in the response, the location is copied with polygonId "42".
                // If the response has no polygonId, the original location is kept. A null location
                // stays null either way.
                val finalParkingLocation = it.polygonId?.toString()?.let { polygonId -> parkingLocation?.copy(polygonId = polygonId) } ?: parkingLocation
                InitiateParkingData(it, finalParkingLocation, parkingHistoryItem, vehicle)
            }
            // An expired token is refreshed once and the call retried
            .onErrorResumeNext {
                when {
                    // Every error other than ParkingNotAllowedException passes through untouched
                    // to the whitelist below.
                    it !is ParkingNotAllowedException -> Single.error(it)
                    // On the first failure (counter 0) the token is refreshed and the whole fetch
                    // runs again with counter 1. A second ParkingNotAllowedException then becomes
                    // AuthenticationException, so there are at most two remote calls.
                    counter < 1 -> refreshToken().andThen(
                        fetchParkingSession(
                            vehicle,
                            parkingLocation,
                            parkingHistoryItem,
                            counter + 1
                        )
                    )
                    else -> Single.error(AuthenticationException())
                }
            }
            .onErrorResumeNext {
                // Parse errors, null assertions and transport failures all collapse into
                // NetworkException here; only the three listed types reach the caller as
                // themselves.
                when (it) {
                    is ApiServerException -> Single.error(it)
                    is ApiUnauthorizedException -> Single.error(it)
                    is AuthenticationException -> Single.error(it)
                    else -> Single.error(NetworkException())
                }
            }
    }

    // This runs while the request is being built, not inside the Single. A non-numeric location
    // polygonId (NumberFormatException), or a missing location together with a missing history
    // item, therefore throws straight to the caller of getParkingForSession.
    private fun resolveSessionId(parkingLocation: ParkingLocation?, parkingHistoryItem: ParkingHistoryItem?): Long {
        return when {
            parkingLocation != null -> parkingLocation.polygonId.toLong()
            else -> parkingHistoryItem!!.PolygonId
        }
    }

    // Public entry with the retry counter at 0.
    fun fetchDurationDetails(sessionData: ParkingSessionAction): Single<ParkingDurationDetails> =
        fetchDuration(sessionData, 0)

    private fun fetchDuration(sessionActionData: ParkingSessionAction, counter: Int): Single<ParkingDurationDetails> {
        // This is the reverse of resolveSessionId: the history item's polygon id wins over the
        // location's. If both are null, the !! throws, and the error surfaces as NetworkException.
        return parkingRepository.fetchSessionStatus(
            sessionActionData.cost,
            sessionActionData.parkingHistoryItem?.PolygonId?.toString()
                ?: sessionActionData.parkingLocation!!.polygonId,
            sessionActionData.vehicle?.plate,
            sessionActionData.chargedDuration,
            sessionActionData.parkingHistoryItem?.id
        ).wrap()
            .doOnSuccess { item -> if (item.hasCode()) item.cause = ApiBadRequestException(item) }
            .unwrap()
            .map {
                // Both dates are asserted non-null. If either is missing, the chain ends with
                // NetworkException.
                ParkingDurationDetails(zoneDateTime = it.startDate!!, endDateTime = it.endDate!!)
            }
            .onErrorResumeNext {
                // Same single refresh-and-retry rule as the zone lookup: counter 0 retries, and
                // counter 1 gives AuthenticationException.
                when {
                    it !is ParkingNotAllowedException -> Single.error(it)
                    counter < 1 -> refreshToken().andThen(
                        fetchDuration(
                            sessionActionData,
                            counter + 1
                        )
                    )
                    else -> Single.error(AuthenticationException())
                }
            }
            .onErrorResumeNext {
                // Every coded response was marked ApiBadRequestException above, so callers can
                // tell a server-side refusal from a NetworkException.
                when (it) {
                    is ApiBadRequestException -> Single.error(it)
                    is AuthenticationException -> Single.error(it)
                    else -> Single.error(NetworkException())
                }
            }
    }

    // Callers leave counter at 0; only the retry passes 1. parkingLocation is asserted before any
    // Single exists, so a null location throws to the caller instead of arriving as an error
    // signal.
    fun startShortParking2(sessionData: ParkingSessionAction, counter: Int = 0): Single<ParkingData> {
        return parkingRepository.startShortParking(
            sessionData.address,
            sessionData.parkingLocation!!,
            sessionData.vehicle,
            sessionData.cost,
            sessionData.chargedDuration,
            sessionData.deviceCoordinates?.latitude,
            sessionData.deviceCoordinates?.longitude,
            deviceRepository.getRemoteConfig()
        )
            .wrap()
            .doOnSuccess { item -> if (item.hasCode()) item.cause = ParseFailure(item) }
            .unwrap()
            .map { ParkingData(it.sessionId!!) }
            .onErrorResumeNext {
                // A second ParkingNotAllowedException after a refresh ends as
                // AuthenticationException.
                when {
                    it !is ParkingNotAllowedException -> Single.error(it)
                    counter < 1 -> refreshToken().andThen(startShortParking2(sessionData, counter + 1))
                    else -> Single.error(AuthenticationException())
                }
            }
            .onErrorResumeNext {
                // ParseFailure here marks a coded start response; other errors, including a null
                // sessionId, become NetworkException.
                when (it) {
                    is ParseFailure -> Single.error(it)
                    is AuthenticationException -> Single.error(it)
                    else -> Single.error(NetworkException())
                }
            }
    }

    // extend parking
    fun extendShortDuration2(sessionData: ParkingSessionAction, counter: Int = 0): Single<ParkingData> {
        // The history item is asserted while the call is built, so a null one throws to the
        // caller. After the remote call succeeds, notificationsRepository.startParking runs with
        // the same item, and its duration becomes the ParkingData value. A failure in that second
        // step goes through both handlers too.
        return parkingRepository.startParking(
            sessionData.parkingHistoryItem!!,
            sessionData.cost,
            sessionData.chargedDuration,
            sessionData.deviceCoordinates?.latitude,
            sessionData.deviceCoordinates?.longitude,
            deviceRepository.getRemoteConfig()
        )
            .wrap()
            .doOnSuccess { item -> if (item.hasCode()) throw ParseFailure(item) }
            .unwrap()
            .flatMap { notificationsRepository.startParking(sessionData.parkingHistoryItem) }
            .map { ParkingData(it.duration.toString()) }
            .onErrorResumeNext {
                // Here a coded response is thrown as ParseFailure inside doOnSuccess instead of
                // being set as a cause. RxJava turns that throw into an error signal, which skips
                // this branch and is kept by the whitelist below.
                when {
                    it !is ParkingNotAllowedException -> Single.error(it)
                    counter < 1 -> refreshToken().andThen(extendShortDuration2(sessionData, counter + 1))
                    else -> Single.error(AuthenticationException())
                }
            }
            .onErrorResumeNext(
                {
                    // Only ParseFailure and AuthenticationException keep their type; errors from
                    // the notifications step become NetworkException unless they are one of these.
                    when (it) {
                        is ParseFailure -> Single.error(it)
                        is AuthenticationException -> Single.error(it)
                        else -> Single.error(NetworkException())
                    }
                }
            )
    }

    // With a history item, the vehicle is matched by its licence plate. Without one, a vehicle is
    // picked from the fetched list.
    fun resolveNewParking(newParkingSessionData: NewParkingSessionData): Single<InitiateParkingData> {
        return when {
            newParkingSessionData.historyItem != null ->
                findVehicleParking(newParkingSessionData.historyItem.licensePlate, newParkingSessionData.parkingLocation, newParkingSessionData.historyItem)
            else ->
                getVehiclesRepository().fetchVehicles(null)
                    .map { vehicles ->
                        when {
                            // No vehicles gives ApiTimeoutException. One vehicle is used even if
                            // it is not a favourite. With several, the first favourite wins, and
                            // if none is a favourite the result is ApiUnknownException. These are
                            // thrown inside map, so they reach the caller as error signals without
                            // the zone lookup's handlers.
                            vehicles.isEmpty() -> throw ApiTimeoutException()
                            vehicles.size == 1 -> vehicles[0]
                            else -> vehicles.firstOrNull { vehicle -> vehicle.isFavorite } ?: throw ApiUnknownException()
                        }
                    }
                    .flatMap { getParkingSelected(it, newParkingSessionData.parkingLocation, newParkingSessionData.historyItem) }
        }
    }

    private fun findVehicleParking(
        licencePlate: String,
        parkingLocation: ParkingLocation?,
        parkingHistoryItem: ParkingHistoryItem?
    ): Single<InitiateParkingData> {
        // If no vehicle has the plate, a null vehicle is passed on, so the zone request is sent
        // without a plate.
        return getVehiclesRepository().fetchVehicles(null)
            .flatMap { vehicles ->
                getParkingForSession(vehicles.firstOrNull { it.plate == licencePlate }, parkingLocation, parkingHistoryItem)
            }
    }

    // Both pass dates are asserted after callParkingPass's handlers have run, so a missing date
    // reaches the caller as NullPointerException, not NetworkException.
    fun startParkingPass(passSessionData: PassSessionData): Single<ParkingPassData> =
        callParkingPass(true, passSessionData)
            .map { ParkingPassData(startDate = it.passStartDateTime!!, endDate = it.passEndDateTime!!) }

    // stop parking pass
    fun stopParkingPass(parkingSessionAction: PassSessionData): Single<ParkingData> =
        callParkingPass(false, parkingSessionAction)
            .map { ParkingData(it.orderId.toString()) }


    // Start and stop share one request, distinguished by isStartPass. The retry keeps the same
    // flag and data, so a refreshed stop is never sent as a start.
    private fun callParkingPass(
        isStartPass: Boolean,
        action: PassSessionData,
        counter: Int = 0
    ): Single<ParkingBooking> {
        // A coded response gets ApiDataException as its cause, one of the two types the final
        // handler keeps.
        return parkingRepository.createParkingSession(
            isStartPass,
            action.address,
            action.parkingLocation,
            action.vehicle,
            action.parkingPass,
            action.deviceCoordinates?.latitude,
            action.deviceCoordinates?.longitude,
            deviceRepository.getRemoteConfig()
        ).wrap()
            .doOnSuccess { if (it.hasCode()) it.cause = ApiDataException(it) }
            .unwrap()
            .onErrorResumeNext {
                // Same one-refresh rule; the retry carries counter 1, so a repeated refusal
                // becomes AuthenticationException.
                when {
                    it !is ParkingNotAllowedException -> Single.error(it)
                    counter < 1 -> refreshToken().andThen(callParkingPass(isStartPass, action, counter + 1))
                    else -> Single.error(AuthenticationException())
                }
            }
            .onErrorResumeNext {
                // Any other error, including network failures from the pass call, reaches the
                // caller as NetworkException.
                when (it) {
                    is ApiDataException -> Single.error(it)
                    is AuthenticationException -> Single.error(it)
                    else -> Single.error(NetworkException())
                }
            }
    }
}
