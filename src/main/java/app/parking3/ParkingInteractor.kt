package app.parking3

import api.auth.AuthApi
import api.error.ApiDataException
import app.api.LorveRio as AccountRepository
import app.config.RemoteConfigProvider
import app.errors.AuthenticationException
import app.errors.NetworkException
import app.exceptions.ParkingNotAllowedException
import app.failure.RequestFailure
import app.model.ServiceError
import app.model3.SingleValueItem
import app.parking.ParkingViewPartialState
import app.parking.ParkingFilter
import app.parking.data.ParkingDurationType
import app.parking.data.StopParkingData
import app.parking.remote.LorveRio
import app.repository.RemoteConfigRepository
import app.session2.SessionGateway
import auth.login.AccountLoginFlow
import geo.api.LocationSearchApi
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import jj.ParkingHistoryItem
import mapper.toParkingHistoryItem
import parking.session.SessionGroup
import parking.session.repository.ParkingSessionRepository
import results.unwrap
import results.wrap
import session.SessionRepository
import vehicles.VehicleRepository

/**
 * The parking screens' sessions: the active ones on the map, the history list, the check before a
 * start or a pass, and stopping a session. Each request refreshes a refused token once and retries;
 * a server error code reaches callers as RequestFailure (history) or ApiDataException (the start
 * check), a second refusal as AuthenticationException, anything else as NetworkException.
 */
class ParkingInteractor(
    private val historyRepository: LocationSearchApi,
    private val lorveRio: LorveRio,
    private val parkingSessionApi: ParkingSessionRepository,
    private val remoteConfigProvider: RemoteConfigProvider,
    vehiclesRepository: VehicleRepository,
    accountRepository: AccountRepository,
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

    /** The history list for the filter. */
    class ParkingHistory(val items: List<ParkingHistoryItem>)

    /** The sessions for the map; the alarms of the active ones are scheduled. */
    fun getParkingSessions2(filter: ParkingFilter): Single<ParkingViewPartialState.ParkingResults> =
        search(filter)
            .flatMap { group ->
                parkingSessionApi.filterActiveSessions(group.sessions.map { it.toParkingHistoryItem() })
                    .map { ParkingViewPartialState.ParkingResults(it, group.date!!) }
            }

    fun getParkingHistoryItems(filter: ParkingFilter): Single<ParkingHistory> =
        search(filter).map { group -> ParkingHistory(group.sessions.map { it.toParkingHistoryItem() }) }

    /**
     * Whether the plate may start (type SHORT_DURATION) or buy a pass (PASS) in the zone, with the
     * plate's active sessions: a refusal carries the server's error, an acceptance the zone's
     * info message when it has one. Unknown means it may start with nothing to show.
     */
    fun fetchSessionsForPlate(plate: String, polygonId: Long, type: ParkingDurationType): Single<ParkingStartState> =
        search(AllSessionsFilter(plate))
            .map { group -> group.sessions.map { it.toParkingHistoryItem() } }
            .flatMap { sessions ->
                validate(plate, polygonId, type, 0)
                    .map<ParkingStartState> {
                        val message = it.value
                        when {
                            sessions.isNotEmpty() && !message.isNullOrBlank() -> ParkingStartState.CanStartWithSessionsAndMessage(sessions, message)
                            sessions.isNotEmpty() -> ParkingStartState.CanStartWithSessions(sessions)
                            !message.isNullOrBlank() -> ParkingStartState.CanStartWithoutSessionsAndMessage(message)
                            else -> ParkingStartState.Unknown
                        }
                    }
                    .onErrorResumeNext {
                        when {
                            it !is ApiDataException -> Single.error(it)
                            sessions.isNotEmpty() -> Single.just(ParkingStartState.UnableToStartWithSessions(it, sessions))
                            else -> Single.just(ParkingStartState.UnableToStartWithoutSessions(it))
                        }
                    }
            }

    fun startParkingAttempt(plate: String, polygonId: Long, type: ParkingDurationType): Single<ParkingStartState> =
        fetchSessionsForPlate(plate, polygonId, type)

    /** Stops the session on the server, then gives its closed history item; its alarms are cancelled. */
    fun stopParking2(stopParkingData: StopParkingData): Single<ParkingHistoryItem> =
        stop(stopParkingData, 0)
            .andThen(closedSession(stopParkingData))

    /** The history item of a session that ended by itself; its alarms are cancelled. */
    fun stopParkingForHistoryItem(stopParkingData: StopParkingData): Observable<ParkingHistoryItem> =
        closedSession(stopParkingData).toObservable()

    private fun closedSession(stopParkingData: StopParkingData): Single<ParkingHistoryItem> =
        search(ParkingClosedFilter(stopParkingData))
            .map { it.sessions.first().toParkingHistoryItem() }
            .flatMap { parkingSessionApi.startParking(it) }

    private fun stop(stopParkingData: StopParkingData, retries: Int): Completable =
        lorveRio.extendParking(stopParkingData, remoteConfigProvider.getRemoteConfig())
            .wrap()
            .doOnSuccess { if (it.hasCode()) it.cause = RequestFailure(it) }
            .unwrap()
            .ignoreElement()
            .onErrorResumeNext {
                when {
                    it !is ParkingNotAllowedException -> Completable.error(it)
                    retries < 1 -> refreshToken().andThen(stop(stopParkingData, retries + 1))
                    else -> Completable.error(AuthenticationException())
                }
            }
            .onErrorResumeNext {
                when (it) {
                    is RequestFailure, is AuthenticationException -> Completable.error(it)
                    else -> Completable.error(NetworkException())
                }
            }

    private fun validate(plate: String, polygonId: Long, type: ParkingDurationType, retries: Int): Single<SingleValueItem> =
        lorveRio.fetchParkingDetails(plate, polygonId, type, null)
            .wrap()
            .doOnSuccess { if (it.hasCode()) it.cause = ApiDataException(it) }
            .unwrap()
            .retryOnce(retries) { validate(plate, polygonId, type, it) }

    private fun search(filter: ParkingFilter, retries: Int = 0): Single<SessionGroup> =
        historyRepository.search(filter)
            .wrap()
            .doOnSuccess { if (it.hasCode()) it.cause = RequestFailure(it) }
            .unwrap()
            .retryOnce(retries) { search(filter, it) }

    /**
     * A refused token is refreshed and [call] made again with the next count, once; the typed
     * errors pass, the rest become NetworkException.
     */
    private fun <T : ServiceError> Single<T>.retryOnce(retries: Int, call: (Int) -> Single<T>): Single<T> =
        onErrorResumeNext {
            when {
                it !is ParkingNotAllowedException -> Single.error(it)
                retries < 1 -> refreshToken().andThen(call(retries + 1))
                else -> Single.error(AuthenticationException())
            }
        }.onErrorResumeNext {
            when (it) {
                is RequestFailure, is ApiDataException, is AuthenticationException -> Single.error(it)
                else -> Single.error(NetworkException())
            }
        }
}
