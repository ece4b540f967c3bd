/*
 * Drives AccountService and SessionInteractor against the backend and storage held by Account.
 * Real repositories are wired to the backend's api and session store, and reflective proxies stand
 * in for the interfaces whose results don't matter. service() builds a fresh instance for each
 * call, but every instance shares the same backend and storage. That is why a login in one call is
 * seen by the next. account.stop() runs after each test.
 */
package service

import api.client.Account
import app.api.errors.FirstErrorStub
import app.api.errors.NinthApiErrorException
import app.api.errors.SeventhApiErrorException
import app.api.errors.ThirdApiErrorException
import app.errors.AuthenticationException
import app.model.AppSettings
import app.model.LoginCredentials
import app.repository.RemoteConfigRepository
import app.repository.SessionRepository as WhatsNewsRepository
import app.repository2.AnalyticsSdkManager
import app.repository2.AuthRepositoryImpl
import app.repository2.SessionRepositoryImpl
import app.repository2.TermsRepository
import app.repository2.UserRepositoryImpl
import app.repository2.VehicleRepositoryImpl
import app.config2.RemoteConfigAccess
import app.network2.SessionStore
import geo.api.LocationSearchApi
import parking.session.repository.ParkingSessionRepository
import session.SessionInteractor
import app.storage.VehicleStore
import app.whatsnew.UnreadCynoTiaEntity
import auth.error.LoginContractException
import auth.error.LoginDataException
import io.reactivex.Completable
import io.reactivex.Single
import java.lang.reflect.Proxy
import login.di.LoginSubcomponentFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Login, consent, register and passwords through AccountService against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountServiceTest {
    private val account = Account()
    private val backend = account.backend
    private val storage = account.storage
    /**
     * Unsafe.allocateInstance creates AppSettings without running any constructor, so every field
     * keeps its JVM default except regexPassword, which reflection sets to ".{6,}" (six or more
     * characters).
     */
    private val settings = (sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }
        .get(null) as sun.misc.Unsafe).allocateInstance(AppSettings::class.java).also {
        AppSettings::class.java.getDeclaredField("regexPassword").apply { isAccessible = true }.set(it, ".{6,}")
    }
    /**
     * The answer depends only on the method name. getAppSettingsSingle gives the prepared
     * settings, the two named getters give an empty string, and any other method gives null.
     */
    private val config = proxy(RemoteConfigRepository::class.java) { name ->
        when (name) { "getAppSettingsSingle" -> Single.just(settings); "getAdobeAppId", "getPushTopics" -> ""; else -> null }
    }

    /**
     * The handler ignores the proxy object and the call arguments, so every overload of a name
     * gets the same answer, and so do Object methods such as toString.
     */
    private fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, _ -> answer(m.name) })

    private val gateway = AnalyticsSdkManager(RuntimeEnvironment.getApplication())
    /**
     * Every VehicleStore call completes at once, so vehicle caching has no effect here.
     */
    private val vehicles = VehicleRepositoryImpl(backend.api, proxy(VehicleStore::class.java) { Completable.complete() })

    /**
     * The session store is a parameter only so that secondRefusalIsAuthenticationException can
     * swap in a store the requests don't read.
     */
    private fun sessions(session: SessionStore = backend.session) = SessionRepositoryImpl(
        proxy(WhatsNewsRepository::class.java) { Single.just(UnreadCynoTiaEntity(null, null, 0)) },
        storage, session, RemoteConfigAccess(config), gateway)

    /**
     * Only the sessions repository receives the passed store; UserRepositoryImpl always gets
     * backend.session.
     */
    private fun service(session: SessionStore = backend.session): AccountService {
        val sessions = sessions(session)
        return AccountService(proxy(LoginSubcomponentFactory::class.java) { null }, config,
            TermsRepository(backend.api), UserRepositoryImpl(backend.api, storage, backend.session),
            AuthRepositoryImpl(backend.api), sessions, vehicles, gateway)
    }

    /**
     * Every login in these tests sends the push token "fcm" and null as the last credential field.
     */
    private fun AccountService.login(email: String, password: String) =
        startLogin(LoginCredentials(email, password, "fcm", null))

    @After
    fun stop() = account.stop()

    @Test
    fun loginStoresTheSession() {
        service().login("ana@example.com", "Parking1!").blockingAwait()
        assertEquals("ana@example.com", storage.userSession.username)
        assertEquals(backend.session.token, storage.userToken)
        // A new service instance reads the full name, so the name comes from the shared backend
        // and storage, not from the instance that logged in.
        assertEquals("Ana Maria Silva", service().getSibs().blockingGet().userFullname)
    }

    @Test
    fun logoutClearsTheSession() {
        // Logout goes through SessionInteractor, whose parking repository proxy completes every
        // call.
        val parking = proxy(ParkingSessionRepository::class.java) { Completable.complete() }
        val interactor = SessionInteractor(AuthRepositoryImpl(backend.api), proxy(LocationSearchApi::class.java) { null },
            parking, sessions(), vehicles, gateway, config)
        interactor.login(LoginCredentials("ana@example.com", "Parking1!", "fcm", null)).blockingAwait()
        assertEquals("Ana Maria Silva", interactor.loginData.blockingGet().userFullname)
        interactor.startLogout().blockingAwait()
        assertEquals(null, backend.session.token)
        assertEquals("", storage.userSession.username)
    }

    @Test
    fun loginCodesBecomeTypedErrors() {
        // Completable.blockingGet returns the error, or null on completion, instead of throwing.
        val bruno = service().login("bruno@example.com", "Parking2!").blockingGet()
        assertTrue(bruno is LoginContractException)
        // The contract error still leaves a token stored, which acceptRgpd then needs.
        assertNotEquals("", storage.userToken)
        service().acceptRgpd().blockingGet()
        // After consent, the same credentials fail later with a different typed error.
        assertTrue(service().login("bruno@example.com", "Parking2!").blockingGet() is LoginDataException)
    }

    @Test
    fun refusedTokenIsRefreshedOnceAndRetried() {
        service().login("ana@example.com", "Parking1!").blockingAwait()
        // Replaces the token with one the server refuses, so changePassword has to renew the token
        // and retry once.
        backend.session.token = "gasto"
        service().changePassword("Parking1!", "Nova123", "Nova123").blockingAwait()
        // A null result means the login with the new password completed, which proves the change
        // reached the server.
        assertEquals(null, service().login("ana@example.com", "Nova123").blockingGet())
        assertEquals("Nova123", storage.userSession.password)
    }

    @Test
    fun secondRefusalIsAuthenticationException() {
        service().login("ana@example.com", "Parking1!").blockingAwait()
        backend.session.token = "gasto"
        // The renewed token goes to a store the requests don't read, so the server refuses again.
        val elsewhere = object : SessionStore { override var token: String? = null; override fun clear() {} }
        assertTrue(service(elsewhere).changePassword("Parking1!", "Nova123", "Nova123").blockingGet() is AuthenticationException)
        // The refused retry signs the user out, which empties the stored username.
        assertEquals("", storage.userSession.username)
    }

    @Test
    fun registerAndPasswordErrors() {
        // A successful registration returns the given nif; the next two calls map server codes to
        // typed exceptions.
        assertEquals("345678901", service().registerByNif("345678901").blockingGet().nif)
        assertTrue(service().registerByNif("999999990").failure() is SeventhApiErrorException)
        assertTrue(service().registerByNif("12").failure() is NinthApiErrorException)
        service().recoverPassword("ana@example.com").blockingAwait()
        service().login("ana@example.com", "Parking1!").blockingAwait()
        assertTrue(service().changePassword("", "a", "a").blockingGet() is FirstErrorStub)
        assertTrue(service().changePassword("errada", "Nova123", "Nova123").blockingGet() is ThirdApiErrorException)
    }

    /**
     * ignoreElement turns the Single into a Completable, so blockingGet returns the error, or null
     * on success, instead of throwing.
     */
    private fun <T> Single<T>.failure(): Throwable? = ignoreElement().blockingGet()
}
