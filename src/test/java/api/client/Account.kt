/*
 * Builds the app's own vehicle, user, auth and session repositories against one Backend, with
 * in-memory storage, an in-memory vehicle store and a remote config that answers by method name.
 * Tests take the parts they need and call stop afterwards. Property initialisers run top to
 * bottom, so settings exists before config, and storage and store exist before the repositories
 * receive them. The init block then routes RxAndroid's main-thread scheduler to the trampoline, so
 * work scheduled there runs on the calling thread and blockingGet sees its result.
 */
package api.client

import app.config2.RemoteConfigAccess
import app.hawk.model.HawkLogin
import app.model.AppSettings
import app.model.EstacionarNotifications
import app.model.LoginCredentials
import app.model.MapboxParking
import app.repository.RemoteConfigRepository
import app.repository.SessionRepository as WhatsNewsRepository
import app.repository2.AnalyticsSdkManager
import app.repository2.AuthRepositoryImpl
import app.repository2.SessionRepositoryImpl
import app.repository2.UserRepositoryImpl
import app.repository2.VehicleRepositoryImpl
import app.storage.VehicleStore
import app.vehicle.Vehicle
import app.whatsnew.UnreadCynoTiaEntity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import pt.raldalix.domain.model.AppUsage
import ui.AppStorage

/** The parts an AccountLoginFlow is built from: the app's own repositories against [backend]. */
class Account(val backend: Backend = Backend()) {
    /**
     * The session starts as a blank HawkLogin and clearAll restores that same blank value;
     * userToken is read from whichever session was stored last, so storing a login also sets the
     * token.
     */
    val storage = object : AppStorage {
        override var userSession = HawkLogin("", "", "", "", 0L, "", "", "", -1, "")
        override val userToken get() = userSession.brokerUserToken
        override var notifications = EstacionarNotifications(emptyList())
        override fun clearAll() { userSession = HawkLogin("", "", "", "", 0L, "", "", "", -1, "") }
        override fun saveBadgeAsync(badge: Int): Completable = Completable.complete()
        override var lastUpdatedMapboxParkings = 0L
        override fun setAppUsage(appUsage: AppUsage) {}
    }
    val store = Store()

    /** The local vehicle store, kept in memory; searches leave deleted vehicles out as RealmVehicleStore does. */
    class Store : VehicleStore {
        var vehicles = listOf<Vehicle>()
        // observeVehicles returns every vehicle, deleted ones included, while searchVehicles drops
        // those with isDeleted; both read the list at subscription, so they see the latest
        // updateVehicles, which itself replaces the list only when subscribed.
        override fun observeVehicles(query: String?) = Single.fromCallable { vehicles }
        override fun searchVehicles(query: String?) = Single.fromCallable { vehicles.filter { !it.isDeleted } }
        override fun updateVehicles(vehicles: List<Vehicle>) = Completable.fromAction { this.vehicles = vehicles }
        override fun searchMapboxParkings(filter: String) = Single.just(emptyList<MapboxParking>())
        override fun updateMapboxParkings(mapboxParkings: List<MapboxParking>) = Completable.complete()
        override fun clearMapboxParkings() = Completable.complete()
    }
    /**
     * AppSettings is allocated without running a constructor, so every field keeps its JVM default
     * (null, 0, false) except the three set here; regexPassword .{6,} accepts any text of six or
     * more characters, so Parking1! (nine) passes.
     */
    private val settings = (sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }
        .get(null) as sun.misc.Unsafe).allocateInstance(AppSettings::class.java).also {
        for ((field, value) in listOf("regexPassword" to ".{6,}", "hereAppId" to "id", "hereAppCode" to "code"))
            AppSettings::class.java.getDeclaredField(field).apply { isAccessible = true }.set(it, value)
    }
    /**
     * getAppSettingsSingle gets the settings above, the three id and topic getters get an empty
     * string, and every other method gets null.
     */
    val config = proxy(RemoteConfigRepository::class.java) { name ->
        when (name) { "getAppSettingsSingle" -> Single.just(settings); "getAdobeAppId", "getPushTopics", "getHereApiKey" -> ""; else -> null }
    }
    val gateway = AnalyticsSdkManager(RuntimeEnvironment.getApplication())
    val vehicles = VehicleRepositoryImpl(backend.api, store)
    val user = UserRepositoryImpl(backend.api, storage, backend.session)
    val auth = AuthRepositoryImpl(backend.api)
    /**
     * Every call on this repository answers with a Single of an UnreadCynoTiaEntity whose count is
     * zero.
     */
    val sessions = SessionRepositoryImpl(proxy(WhatsNewsRepository::class.java) { Single.just(UnreadCynoTiaEntity(null, null, 0)) },
        storage, backend.session, RemoteConfigAccess(config), gateway)

    init {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /** Stops the server and gives the main thread its own scheduler back. */
    fun stop() {
        backend.stop()
        RxAndroidPlugins.reset()
    }

    fun credentials(email: String = "ana@example.com", password: String = "Parking1!") = LoginCredentials(email, password, "fcm", null)

    /**
     * The handler ignores the arguments and answers by method name alone, so overloads sharing a
     * name get the same answer.
     */
    fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, _ -> answer(m.name) })
}
