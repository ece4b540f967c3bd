package app.cynotia

import api.auth.AuthApi
import app.api.LorveRio
import app.repository.RemoteConfigRepository
import app.errors.AuthenticationException
import app.failures.NetworkFailure
import app.failures.ServerFailure
import app.failures.TimeoutFailure
import app.failures.UnknownFailure
import app.repository.SessionRepository
import app.exceptions.ParkingNotAllowedException
import app.rx.observeOnMain
import app.rx.subscribeOnIo
import app.session2.SessionGateway
import app.whatsnew.ChangeCynoTiaStatusEntity
import app.whatsnew.UnreadCynoTiaEntity
import app.whatsnew.CynoTiaDetailEntity
import app.whatsnew.CynoTiaEntity
import auth.login.AccountLoginFlow
import io.reactivex.Single
import results.unwrap
import vehicles.VehicleRepository

/**
 * Extends AccountLoginFlow so that the retry paths below can call its refreshToken().
 */
class CynoTiaInteractor(
    private val cynoTiaRepository: SessionRepository,
    vehiclesRepository: VehicleRepository,
    accountRepository: LorveRio,
    authenticationRepository: AuthApi,
    sessionRepository: session.SessionRepository,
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
    /** Changes the status of the given notifications; on an authorization error the token is refreshed and the call retried once. */
    @Suppress("LongParameterList")
    private fun changeCynoTiaState(
        notificationsUserIds: List<Long>,
        page: Int,
        retryCount: Int
    ): Single<ChangeCynoTiaStatusEntity> {
        // Failures reported in the response body are attached as the cause and fail the Single
        // through unwrap.
        return cynoTiaRepository.getHistoryPage(notificationsUserIds, page)
            .subscribeOnIo()
            .doOnSuccess {
                // A response with a code or with success == false is marked as failed. Both cases
                // attach a NetworkFailure.
                if (it.hasCode()) {
                    it.cause = NetworkFailure(it)
                } else if (!it.success) {
                    it.cause = NetworkFailure(it)
                }
            }
            .unwrap()
            .observeOnMain()
            .onErrorResumeNext {
                // Only ParkingNotAllowedException triggers a refresh. Any other error is passed on
                // unchanged.
                if (it is ParkingNotAllowedException) {
                    // The public entry passes 0, and the retry passes 1. A second
                    // ParkingNotAllowedException therefore ends in AuthenticationException, so one
                    // call makes at most two requests and one refresh.
                    if (retryCount < 1) {
                        // andThen subscribes to the retry only after the refresh completes. If the
                        // refresh itself fails, its error is emitted instead of
                        // AuthenticationException.
                        super.refreshToken()
                            .andThen(changeCynoTiaState(notificationsUserIds, page, retryCount + 1))
                    } else {
                        Single.error(AuthenticationException())
                    }
                } else {
                    Single.error(it)
                }
            }
    }

    /** Fetches the unread count; on an authorization error the token is refreshed and the call retried once. */
    private fun getAmountUnread(retryCount: Int): Single<UnreadCynoTiaEntity> {
        return cynoTiaRepository.getSettings()
            .subscribeOnIo()
            .doOnSuccess {
                // Here a response with a code is marked with ServerFailure. success is not checked
                // on this path.
                if (it.hasCode()) {
                    it.cause = ServerFailure(it)
                }
            }
            .unwrap()
            .observeOnMain()
            .onErrorResumeNext {
                if (it is ParkingNotAllowedException) {
                    if (retryCount < 1) {
                        super.refreshToken().andThen(getAmountUnread(retryCount + 1))
                    } else {
                        Single.error(AuthenticationException())
                    }
                } else {
                    Single.error(it)
                }
            }
    }

    /** Fetches the details of one news item; on an authorization error the token is refreshed and the call retried once. */
    private fun fetchCynoTiaByType(
        type: Int,
        retryCount: Int
    ): Single<CynoTiaDetailEntity> {
        // The same retry rule as changeCynoTiaState applies: retryCount 0 allows one refresh,
        // and 1 maps the next auth error to AuthenticationException.
        return cynoTiaRepository.getSessionById(type)
            .subscribeOnIo()
            .doOnSuccess {
                // Here a response with a code is marked with TimeoutFailure.
                if (it.hasCode()) {
                    it.cause = TimeoutFailure(it)
                }
            }
            .unwrap()
            .observeOnMain()
            .onErrorResumeNext {
                if (it is ParkingNotAllowedException) {
                    if (retryCount < 1) {
                        super.refreshToken().andThen(fetchCynoTiaByType(type, retryCount + 1))
                    } else {
                        Single.error(AuthenticationException())
                    }
                } else {
                    Single.error(it)
                }
            }
    }

    /** Fetches the news list; on an authorization error the token is refreshed and the call retried once. */
    private fun fetchAllCynoTia(retryCount: Int): Single<CynoTiaEntity> {
        return cynoTiaRepository.getCurrentSession()
            .subscribeOnIo()
            .doOnSuccess {
                // Here a response with a code is marked with UnknownFailure.
                if (it.hasCode()) {
                    it.cause = UnknownFailure(it)
                }
            }
            .unwrap()
            .observeOnMain()
            .onErrorResumeNext {
                if (it is ParkingNotAllowedException) {
                    if (retryCount < 1) {
                        super.refreshToken().andThen(fetchAllCynoTia(retryCount + 1))
                    } else {
                        Single.error(AuthenticationException())
                    }
                } else {
                    Single.error(it)
                }
            }
    }

    /** Changes the status of the given notifications. */
    fun changeCynoTia(notificationsUserIds: List<Long>, page: Int): Single<ChangeCynoTiaStatusEntity> =
            changeCynoTiaState(notificationsUserIds, page, 0)

    /** Fetches the count of unread news items. */
    fun getAmountUnreadCount(): Single<UnreadCynoTiaEntity> = getAmountUnread(0)

    /** Fetches the list of news items. */
    fun getAllCynoTia(): Single<CynoTiaEntity> = fetchAllCynoTia(0)

    /** Fetches the details of one news item. */
    fun getCynoTiaByType(itemId: Int): Single<CynoTiaDetailEntity> =
            fetchCynoTiaByType(itemId, 0)
}
