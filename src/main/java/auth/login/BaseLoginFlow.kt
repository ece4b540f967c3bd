/*
 * Runs the shared login sequence and maps its failures to typed errors. startLogin calls the auth
 * API, checks the response in validateLoginResponse, saves the session, calls the API logout,
 * fetches and stores vehicles, then refreshes the Adobe session, each step starting only after the
 * previous one completes. One CompositeDisposable holds the current Adobe session watch, so each
 * save replaces the earlier watch. Subclasses reach the repositories through the protected
 * getters.
 */
package auth.login

import api.auth.AuthApi
import app.auth.LoginRequest
import app.errorstate.ErrorStateB
import app.error.RequestError
import app.errors.AuthenticationException
import app.errors.NetworkException
import app.model.LoginCredentials
import app.session2.SessionGateway
import app.vehicle.Vehicle
import auth.error.ApiError
import auth.error.LoginContractException
import auth.error.LoginDataException
import auth.error.SessionException
import session.SessionRepository
import vehicles.VehicleRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import login.LoginData
import app.repository.RemoteConfigRepository
import app.exceptions.ParkingNotAllowedException
import results.unwrap
import results.wrap

public abstract class BaseLoginFlow(
    private val authenticationRepository: AuthApi,
    private val sessionRepository: SessionRepository,
    private val vehiclesRepository: VehicleRepository,
    private val adobeRepository: SessionGateway,
    private val remoteConfigRepository: RemoteConfigRepository
) {

    /**
     * Holds at most one Adobe session subscription. It is cleared on every save and when that
     * session ends or fails.
     */
    private val disposables = CompositeDisposable()

    public fun startLogin(loginCredentials: LoginCredentials): Completable {
        // Both username and password must be non-empty, or the returned Completable fails at once
        // and no request is made.
        return if (loginCredentials.username.isNotEmpty() && loginCredentials.password.isNotEmpty()) {
            authenticationRepository.login(loginCredentials.username, loginCredentials.password,
                "", loginCredentials.firebaseToken)
                .flatMap { validateLoginResponse(it) }
                .flatMapCompletable {
                    saveUserSession(loginCredentials.username, loginCredentials.password, it)
                }
                .andThen(authenticationRepository.logout(loginCredentials.userIAI ?: ""))
                .andThen(getVehiclesAndSave())
                .andThen(setupAdobe())
                .onErrorResumeNext { e ->
                    when (e) {
                        is LoginDataException -> saveSessionAndReturnHandledError(loginCredentials.username,
                            loginCredentials.password, e)
                        is LoginContractException -> saveSessionAndReturnHandledError(loginCredentials.username,
                            loginCredentials.password, e)
                        is RequestError, is AuthenticationException, is ApiError, is ErrorStateB -> {
                            // Reading the local login blocks the thread that runs this handler.
                            // The session is cleared only after getUser succeeds, and if getUser
                            // fails its error reaches the caller in place of e. An ErrorStateB
                            // from vehicle sync lands here and is re-emitted unchanged.
                            authenticationRepository.getUser(sessionRepository.getLocalLogin().blockingGet().firebaseToken)
                                .flatMapCompletable {
                                    logout()
                                        .andThen(Completable.error(e))
                                }
                        }
                        else -> {
                            // Any other error, such as the NetworkException from vehicle sync,
                            // reaches the caller as a new NetworkException once the session is
                            // cleared.
                            authenticationRepository.getUser(sessionRepository.getLocalLogin().blockingGet().firebaseToken)
                                .flatMapCompletable {
                                    logout()
                                        .andThen(Completable.error(NetworkException()))
                                }
                        }
                    }
                }
        } else {
            Completable.error(Throwable("No login credentials"))
        }
    }

    /**
     * For contract and data errors, the session carried by the exception is still saved, and only
     * then is the same error re-emitted.
     */
    private fun saveSessionAndReturnHandledError(username: String,
                                                 password: String,
                                                 e: SessionException,
                                                 persist: Boolean = true): Completable {
        return saveUserSession(username, password, e.userSession.toUserData(), persist)
            .andThen(Completable.error(e))
    }

    /**
     * The Adobe watch starts when this method is called, not when the returned Completable is
     * subscribed.
     */
    private fun saveUserSession(username: String,
                                password: String,
                                loginData: LoginData,
                                persist: Boolean = true): Completable {
        //Watch the Adobe session and clear the subscription once it ends
        val refreshAdobeTokenObservable = adobeRepository
            .observeSession()
            .subscribeBy(onError = {
                disposables.clear()
            }, onComplete = {
                disposables.clear()
            })
        // Disposes any earlier watch before adding this one, so repeated logins keep only the
        // newest subscription.
        disposables.clear()
        disposables.add(refreshAdobeTokenObservable)
        return sessionRepository.saveUserSession(username, password, loginData, persist)
    }

    private fun setupAdobe(): Completable {
        // onErrorComplete turns any refresh or session failure into completion, so Adobe problems
        // never fail the login.
        return adobeRepository.refreshToken(remoteConfigRepository.getAdobeAppId())
            .andThen(adobeRepository.observeSession())
            .onErrorComplete()
    }

    /**
     * The two error handlers run in order. A ParkingNotAllowedException first becomes
     * AuthenticationException and then passes the second handler, and any other unlisted error
     * becomes NetworkException. Swapping the handlers would turn parking errors into
     * NetworkException.
     */
    private fun getVehiclesAndSave(): Completable {
        // Wrapping the result lets a response that carries a code get an ErrorStateB cause before
        // unwrap.
        return vehiclesRepository.getSettings()
            .wrap()
            .doOnSuccess {
                if (it.hasCode()) {
                    it.cause = ErrorStateB(it)
                }
            }
            .unwrap()
            .map {
                // Copies six fields of each fetched vehicle into the app Vehicle model before the
                // list is saved.
                it.vehicles.map { vehicle ->
                    Vehicle(vehicle.id, vehicle.name, vehicle.plate, vehicle.isSpecialPlate,
                        vehicle.isFavorite, vehicle.isDeleted)
                }
            }
            .flatMapCompletable { vehicles ->
                vehiclesRepository.saveVehicles(vehicles)
            }
            .onErrorResumeNext {e ->
                when (e) {
                    is ParkingNotAllowedException -> Completable.error(AuthenticationException())
                    else -> Completable.error(e)
                }
            }
            .onErrorResumeNext {e ->
                when (e) {
                    is ErrorStateB, is AuthenticationException -> Completable.error(e)
                    else -> Completable.error(NetworkException())
                }
            }
    }

    /**
     * Clears only the local session. The auth API logout is a separate call in startLogin.
     */
    private fun logout(): Completable {
        return sessionRepository.clearSession()
    }

    /**
     * Any non-null code fails: -4 gives LoginContractException, -3 LoginDataException, -34
     * ApiError, anything else RequestError. With no code, a missing email still fails with
     * RequestError.
     */
    private fun validateLoginResponse(request: LoginRequest): Single<LoginData> {
        // Single.just makes the throws inside map surface as onError on the returned Single.
        return Single.just(request)
            .map {
                // A response code means the login failed; map it to a typed error
                it.code?.let {code ->
                    when (code) {
                        -4 -> throw LoginContractException(request)
                        -3 -> throw LoginDataException(request)
                        -34 -> throw ApiError(request.code, request.message)
                        else -> throw RequestError(code, request.message)
                    }
                }
                if (request.email == null) {
                    throw RequestError()
                }
                request.toUserData()
            }
    }

    protected fun getAuthRepository(): AuthApi = authenticationRepository

    protected fun getSessionRepository(): SessionRepository = sessionRepository

    protected fun getVehiclesRepository(): VehicleRepository = vehiclesRepository

    protected fun getRemoteConfigRepository(): RemoteConfigRepository = remoteConfigRepository
}
