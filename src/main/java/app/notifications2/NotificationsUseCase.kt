package app.notifications2

import account.AccountRepository
import app.exceptions.ParkingNotAllowedException
import api.failOnError
import api.toApiResult
import app.errors.AuthenticationException
import app.errors.NetworkException
import app.failure.RequestFailure
import app.model.EstacionarNotifications
import app.parking3.AllSessionsFilter
import app.session2.SessionGateway
import authentication.AuthenticationRepository
import io.reactivex.Single
import history.HistoryRepository
import mapping.dataOrDefault
import notifications.NotificationsRepository
import app.repository.RemoteConfigRepository
import result.ApiResult
import session.SessionRepository
import app.parking.ParkingFilter
import jj.ParkingHistoryItem
import usecase.BaseUseCase
import vehicles.VehiclesRepository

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
     * Missing history data becomes an empty list, so the later steps still run with no sessions.
     */
    fun updateNotifications(
        notifications: EstacionarNotifications
    ): Single<EstacionarNotifications> = getParking(AllSessionsFilter())
        .map { it.dataOrDefault(emptyList()) }
        .flatMap { saveSessions(it.sessions) }
        .flatMapCompletable { notificationsRepository.validateNewSession(notifications.notifications, it) }
        .andThen(notificationsRepository.purchasePass(notifications))
        .andThen(notificationsRepository.observeParkingStatus())
        .onErrorResumeNext { error -> notificationsAsError(error) }


    /**
     * This is the same source that notificationsAsError returns.
     */
    val notifications: Single<EstacionarNotifications>
        get() = notificationsRepository.observeParkingStatus()

    /**
     * retries counts token refreshes already made for this request. At most one refresh is
     * attempted.
     */
    private fun getParking(
        filter: ParkingFilter,
        retries: Int = 0
    ): Single<ApiResult> = historyRepository.getParkingHistory(filter)
        .toApiResult()
        .doOnSuccess {
            // A server error becomes RequestFailure, and a success with a null body becomes
            // NetworkException.
            if (it.isError()) {
                it.setError(RequestFailure(it))
            } else if (it.getBody() == null) {
                it.setError(NetworkException())
            }
        }
        .failOnError()
        .onErrorResumeNext {
            // ParkingNotAllowedException with retries 0 refreshes the token and calls again with
            // retries 1. A second one yields AuthenticationException.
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
            // Only RequestFailure and AuthenticationException are kept as they are. Every other
            // throwable becomes NetworkException.
            when (it) {
                is RequestFailure,
                is AuthenticationException -> Single.error(it)
                else -> Single.error(NetworkException())
            }
        }

    /**
     * Active sessions are ended first, and the same list is then handed on.
     */
    private fun saveSessions(sessions: List<ParkingHistoryItem>): Single<List<ParkingHistoryItem>> =
        notificationsRepository.endActiveSessions(sessions)
            .andThen(Single.just(sessions))

    /**
     * Whatever the error, the result is the observed parking status.
     */
    private fun notificationsAsError(error: Throwable): Single<EstacionarNotifications> =
        notificationsRepository.observeParkingStatus()

}
