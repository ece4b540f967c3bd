/*
 * Refreshes notification state after syncing parking sessions. Active sessions are fetched and
 * written as history items, then checked against the incoming notifications. A pass purchase step
 * follows, and the repository's parking status is read back. Session fetching retries once after a
 * token refresh when the server refuses parking, and narrows every other failure to
 * RequestFailure, AuthenticationException or NetworkException. Each step starts only after the
 * previous one completes.
 */
package app.notifications2

import app.api.LorveRio as AccountRepository
import app.exceptions.ParkingNotAllowedException
import app.errors.AuthenticationException
import app.errors.NetworkException
import app.failure.RequestFailure
import app.model.EstacionarNotifications
import app.parking3.AllSessionsFilter
import app.session2.SessionGateway
import api.auth.AuthApi as AuthenticationRepository
import io.reactivex.Single
import geo.api.LocationSearchApi as HistoryRepository
import mapper.toParkingHistoryItem
import parking.session.SessionGroup
import parking.session.repository.ParkingSessionRepository as NotificationsRepository
import app.repository.RemoteConfigRepository
import session.SessionRepository
import app.parking.ParkingFilter
import jj.ParkingHistoryItem
import auth.login.AccountLoginFlow as BaseUseCase
import results.unwrap
import results.wrap
import vehicles.VehicleRepository as VehiclesRepository

/**
 * Only the notifications and history repositories are kept here. The rest are handed to the base
 * class, which supplies refreshToken.
 */
class NotificationsUseCase(
    private val notificationsRepository: NotificationsRepository,
    private val historyRepository: HistoryRepository,
    accountRepository: AccountRepository,
    authenticationRepository: AuthenticationRepository,
    sessionRepository: SessionRepository,
    vehiclesRepository: VehiclesRepository,
    adobeRepository: SessionGateway,
    remoteConfigRepository: RemoteConfigRepository
) :
    BaseUseCase(
        accountRepository,
        authenticationRepository,
        sessionRepository,
        vehiclesRepository,
        adobeRepository,
        remoteConfigRepository
    ) {

    /**
     * The active sessions become history items; with none, the later steps still run with an empty list.
     */
    fun updateNotifications(
        notifications: EstacionarNotifications
    ): Single<EstacionarNotifications> = getParking(AllSessionsFilter())
        .flatMap { group -> saveSessions(group.sessions.map { it.toParkingHistoryItem() }) }
        .flatMapCompletable { notificationsRepository.validateNewSession(notifications.notifications, it) }
        .andThen(notificationsRepository.purchasePass(notifications))
        .andThen(notificationsRepository.observeParkingStatus())
        .onErrorResumeNext { error -> notificationsAsError(error) }


    /**
     * This is the same source that updateNotifications emits on success.
     */
    val notifications: Single<EstacionarNotifications>
        get() = notificationsRepository.observeParkingStatus()

    /**
     * retries counts the token refreshes already done for this request; callers start at 0.
     */
    private fun getParking(
        filter: ParkingFilter,
        retries: Int = 0
    ): Single<SessionGroup> = historyRepository.search(filter)
        .wrap()
        .doOnSuccess {
            // A server error becomes RequestFailure.
            if (it.hasCode()) {
                it.cause = RequestFailure(it)
            }
        }
        .unwrap()
        .onErrorResumeNext {
            // On the first refusal (retries 0), the token is refreshed and the call repeats with
            // retries 1. A second refusal becomes AuthenticationException instead of looping.
            if (it is ParkingNotAllowedException)
                if (retries < 1)
                //Refreshes the token and repeats the request once.
                    super.refreshToken()
                        .andThen(getParking(filter, retries + 1))
                else
                    Single.error(AuthenticationException())
            else
                Single.error(it)
        }
        .onErrorResumeNext {
            // This handler also sees failures from refreshToken and the retry. Anything not
            // already RequestFailure or AuthenticationException is reported as NetworkException.
            when (it) {
                is RequestFailure,
                is AuthenticationException -> Single.error(it)
                else -> Single.error(NetworkException())
            }
        }

    /**
     * Ends the active sessions using the list, then re-emits that same list so the next step can
     * validate against it.
     */
    private fun saveSessions(sessions: List<ParkingHistoryItem>): Single<List<ParkingHistoryItem>> =
        notificationsRepository.endActiveSessions(sessions)
            .andThen(Single.just(sessions))

    /**
     * Whatever the error, it is passed on to the caller.
     */
    private fun notificationsAsError(error: Throwable): Single<EstacionarNotifications> =
        Single.error(error)

}
