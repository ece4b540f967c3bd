/*
 * Starts a ParkingServer and builds the app's ServiceProvider, with the parking and geocoding API
 * clients on top of it, all pointed at the server's base URL. The session token lives in an
 * in-memory SessionStore given to the provider, so a token set by login or directly by a test
 * applies to the calls that follow. Call stop to shut the server down.
 */
package api.client

import app.contract.LoginBody
import app.network.ServiceProvider
import app.network2.SessionStore
import app.network3.OutsideHostInterceptor
import app.repository.RemoteConfigRepository
import java.lang.reflect.Proxy
import server.ParkingServer

/** The app's own network stack against the replacement server; HERE hosts go to it too. */
class Backend {
    val server: ParkingServer = ParkingServer.start(0)
    val session = object : SessionStore {
        override var token: String? = null
        override fun clear() { token = null }
    }
    val provider: ServiceProvider
    val api: ParkingServiceApi
    val geocoding: GeocodingApi

    init {
        System.setProperty(OutsideHostInterceptor.PROPERTY, server.baseUrl())
        val env = ApiEnvironment().apply {
            saveCredentials(server.baseUrl(), "vvm", "vvm", server.baseUrl() + "GetVersionInformation")
        }
        // Every method of this remote config answers with an empty list.
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteConfigRepository::class.java)) { _, _, _ ->
            emptyList<Any>()
        } as RemoteConfigRepository
        provider = ServiceProvider(env, session, false, "5.1.0", config)
        api = ParkingServiceApiClient(provider)
        geocoding = GeocodingApiClient(provider)
    }

    fun login(email: String = "ana@example.com", password: String = "Parking1!") = apply {
        session.token = api.login(LoginBody(email, password, "", "fcm")).blockingGet().sessionToken
    }

    fun stop() = server.stop()
}
