package session

import api.auth.AuthApi
import app.model.LoginCredentials
import app.repository.RemoteConfigRepository
import app.session2.SessionGateway
import auth.login.BaseLoginFlow
import geo.api.LocationSearchApi
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import login.LoginData
import parking.session.repository.ParkingSessionRepository
import vehicles.VehicleRepository

/**
 * The signed-in user's session as the screens use it: login through BaseLoginFlow, the stored
 * login, and the ways out of a session. Every Completable does its work only when subscribed.
 */
class SessionInteractor(
    authenticationRepository: AuthApi,
    locationSearchApi: LocationSearchApi,
    private val parkingSessionRepository: ParkingSessionRepository,
    sessionRepository: SessionRepository,
    vehiclesRepository: VehicleRepository,
    adobeRepository: SessionGateway,
    remoteConfigRepository: RemoteConfigRepository
) : BaseLoginFlow(authenticationRepository, sessionRepository, vehiclesRepository, adobeRepository,
    remoteConfigRepository) {

    /**
     * The stored login; its map style URLs are read by the parking screen.
     */
    val loginData: Single<LoginData>
        get() = getSessionRepository().getLocalLogin()

    fun login(credentials: LoginCredentials): Completable = startLogin(credentials)

    /**
     * Server logout with the stored firebase token, then the same local clear as forceClear. A
     * failed server call fails the logout and leaves the session in place.
     */
    fun startLogout(): Completable =
        loginData
            .flatMap { getAuthRepository().getUser(it.firebaseToken) }
            .ignoreElement()
            .andThen(forceClear())

    /**
     * Ends the session kept by a login that still needs the user's consent or account data (the
     * user backed out of those screens): the same steps as startLogout.
     */
    fun refreshSession(): Completable = startLogout()

    fun observeSession(): Completable = startLogout()

    /**
     * Local clear only: the scheduled parking alarms are cancelled, then the stored session,
     * topics and the Adobe identifier go (SessionRepository.clearSession).
     */
    fun forceClear(): Completable =
        parkingSessionRepository.stopAllSessions()
            .andThen(getSessionRepository().clearSession())

    /**
     * Splash, back from the location settings without a result: the session is cleared before the
     * user is sent to login or the wizard.
     */
    fun startLocation(): Completable = forceClear()

    /**
     * Parking screen: completes once the session is cleared, and the screen then restarts the app.
     */
    fun startLocationUpdates(): Observable<Any> = forceClear().toObservable()
}
