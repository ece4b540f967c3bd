/*
 * Wraps the startup steps of a login flow as RxJava Completables. It passes its repositories to
 * the AccountLoginFlow superclass and reads remote config through it. It starts the HTTP client,
 * fetches remote config, optionally refreshes geolocation, refreshes the token and watches app
 * state. Each step turns failures into the app's own exceptions. Subscriptions made by initialize,
 * loadAccount and startApp go into one shared CompositeDisposable, which clearSubscriptions
 * empties.
 */
package app.startup

import api.auth.AuthApi
import app.api.LorveRio as AccountRepository
import lorverio.LorveRio
import app.repository.RemoteConfigRepository
import app.errors2.ApiError
import app.exception.ApiErrorException
import app.exception.ApiFailureException
import app.exception.MaintenanceException
import app.exception.NetworkException
import app.exception.RefreshTokenException
import app.exception.UnauthorizedException
import session.SessionRepository
import app.session2.SessionGateway
import app.startup2.Initializer
import jh.StateProvider
import auth.error.LoginContractException
import auth.error.LoginDataException
import auth.login.AccountLoginFlow
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import login.di.LoginSubcomponentFactory
import vehicles.VehicleRepository

class SessionStartupInteractor : AccountLoginFlow {
    private val httpClient: Initializer
    private val appInitializer: StateProvider
    private val settingsRepository: LoginSubcomponentFactory
    private val geolocationProvider: LorveRio
    /**
     * Shared by initialize, loadAccount and startApp. It is cleared rather than disposed, so it
     * still accepts new subscriptions after clearSubscriptions.
     */
    private val disposables2: CompositeDisposable
    constructor(
        httpClientRepository: Initializer,
        appInitializer: StateProvider,
        settingsRepository: LoginSubcomponentFactory,
        geolocationProvider: LorveRio,

        authenticationRepository: AuthApi,
        sessionRepository: SessionRepository,
        accountRepository: AccountRepository,
        vehiclesRepository: VehicleRepository,

        adobeRepository: SessionGateway,
        remoteConfigRepository: RemoteConfigRepository):super(
        accountRepository, authenticationRepository, sessionRepository, vehiclesRepository, adobeRepository,
        remoteConfigRepository
    ){
        this.httpClient = httpClientRepository
        this.appInitializer = appInitializer
        this.settingsRepository = settingsRepository
        this.geolocationProvider = geolocationProvider
        disposables2 = CompositeDisposable()
    }

    /**
     * Clearing disposes every tracked subscription. Any error is swallowed, so this always
     * completes.
     */
    fun clearSubscriptions(): Completable {
        return Completable.create { emitter -> disposables2.clear()
        emitter.onComplete() }.onErrorResumeNext { t: Throwable -> Completable.complete() }
    }

    /**
     * Any failure becomes UnauthorizedException and the original cause is dropped. The emitted
     * Boolean is ignored, so a false result still completes.
     */
    fun initialize(): Completable {
        return Completable.create { emitter ->
            disposables2.add(
                httpClient.initialize().subscribeBy(
                    { error: Throwable -> emitter.onError(UnauthorizedException()) },
                    { success: Boolean -> emitter.onComplete() })
            )
        }
    }

    /**
     * Only the outcome of the remote config fetch matters here. Any failure is reported as
     * NetworkException.
     */
    fun loadAccount(): Completable {
        return Completable.create { emitter ->
            disposables2.add(
                getRemoteConfigRepository().fetchRemoteConfig().subscribeBy(
                    {
                        error: Throwable -> emitter.onError(NetworkException())
                    },
                    { emitter.onComplete() })
            )
        }
    }

    /**
     * Both branches end in completion, so this step never fails startup. getBillingStatus errors
     * are dropped by onErrorComplete, and those subscriptions are not added to disposables2.
     */
    fun refreshGeolocationIfLoggedIn(): Completable {
        return Completable.create { emitter ->
            if (getRemoteConfigRepository().isWelrazoState()) {
                refreshGeolocation().subscribeBy(
                    { error: Throwable ->
                        geolocationProvider.getBillingStatus().onErrorComplete().subscribe()
                        emitter.onComplete()
                    },
                    { emitter.onComplete() })
            } else {
                geolocationProvider.getBillingStatus().onErrorComplete().subscribe()
                emitter.onComplete()
            }
        }
    }

    /**
     * Login data and contract errors pass through unchanged. Every other refresh failure becomes
     * RefreshTokenException.
     */
    fun refreshToken2(): Completable {
        return super.refreshToken().onErrorResumeNext { t: Throwable ->
            if (t is LoginDataException || t is LoginContractException) {
                Completable.error(t)
            } else {
                Completable.error(RefreshTokenException())
            }
        }
    }

    /**
     * The parking URL and cache date come from remote config. Errors become completion, so this
     * result never fails.
     */
    private fun refreshGeolocation(): Completable {
        return geolocationProvider.cancelParking(
            getRemoteConfigRepository().getMapboxUrlParking(),
            getRemoteConfigRepository().getMapboxParkingCacheDate()
        ).onErrorResumeNext { t: Throwable -> Completable.complete() }
    }

    fun startApp(): Completable {
        return Completable.create { emitter ->
            disposables2.add(
                appInitializer.observeState().subscribeBy(
                    { t: Throwable ->
                        try {
                            // ApiErrorException and ApiFailureException pass through as they are.
                            // Any other error from the state stream is reported as
                            // MaintenanceException.
                            if (t is ApiErrorException || t is ApiFailureException) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(t)
                                }
                            } else {
                                if (!emitter.isDisposed) {
                                    emitter.onError(MaintenanceException())
                                }
                            }
                        } catch (e: Exception) {
                            if (!emitter.isDisposed) {
                                emitter.onError(MaintenanceException())
                            }
                        }
                    },
                    { it: ApiError ->
                        it.code?.apply {
                            // Code -18 maps to ApiErrorException, and any other non-null code maps
                            // to ApiFailureException. For example, code 3 gives
                            // ApiFailureException. A null code skips both and goes straight to
                            // completion.
                            when (this) {
                                -18 -> {
                                    if (!emitter.isDisposed) {
                                        emitter.onError(ApiErrorException(it))
                                    }
                                }
                                else -> {
                                    if (!emitter.isDisposed) {
                                        emitter.onError(ApiFailureException(it))
                                    }
                                }
                            }
                        }
                        // Also runs after an error was emitted above. Once the emitter has
                        // terminated, this later onComplete has no effect.
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    })
            )
        }
    }
}
