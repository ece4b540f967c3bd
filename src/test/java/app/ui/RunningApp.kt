package app.ui

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.network3.OutsideHostInterceptor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Credentials
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.auth.AuthActivity
import pt.raldalix.vvestacionar.ui.splash_screen.SplashActivity
import server.ParkingServer
import java.util.concurrent.TimeUnit

/**
 * What a test that starts the app needs from the host: the replacement server on a free port,
 * published to the app through its remote config (and the HERE and Mapbox hosts sent to it), the
 * device keystore and id, an internet connection, and the permissions the user grants at the first start.
 */
class RunningApp {
    val server: ParkingServer = ParkingServer.start(0)

    /** The app's screens now started, and those of them now resumed. */
    private val started = mutableSetOf<Activity>()
    private val resumed = mutableSetOf<Activity>()

    init {
        TestKeyStore.install()
        System.setProperty(OutsideHostInterceptor.PROPERTY, server.baseUrl())
        publish()
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val connectivity = application.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // A device has an id; the session requests send it.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The system starts the providers of the app's manifest with its process (Robolectric starts none).
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { started.add(activity) }
            override fun onActivityResumed(activity: Activity) { resumed.add(activity) }
            override fun onActivityPaused(activity: Activity) { resumed.remove(activity) }
            override fun onActivityStopped(activity: Activity) { started.remove(activity) }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** The user leaves the app (home): its screens pause and stop, and a moment later the process is in the background. */
    fun leave() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        resumed.toList().forEach { instrumentation.callActivityOnPause(it) }
        started.toList().forEach { instrumentation.callActivityOnStop(it) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private val alarms get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

    /** The reminders set with the AlarmManager, each by its request code: the notification id, then the session id. */
    fun reminders(): List<String> = alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode.toString() }.sorted()

    /** The AlarmManager rings the reminder [requestCode], as at its time. */
    fun ring(requestCode: String) {
        alarms.fireAlarm(alarms.scheduledAlarms.single { shadowOf(it.operation).requestCode.toString() == requestCode })
        ShadowLooper.idleMainLooper()
    }

    /** Publishes the server's address, and [values], as the remote config the app fetches at its start. */
    fun publish(vararg values: Pair<String, String>) = FirebaseRemoteConfig.getInstance().publish(mapOf(
        "base_url" to server.baseUrl(),
        "url_validator" to server.baseUrl() + "GetVersionInformation",
        "mapbox_url_parking" to server.baseUrl() + "parkings.json") + values)

    /** Starts the app as the launcher does (Application, splash and its start-up checks); the screen it opens next. */
    fun start(): Intent? = nextStarted(Robolectric.buildActivity(SplashActivity::class.java).setup().get())

    /** Starts the app and signs in on its login screen; the screen it opens next. */
    fun signIn(email: String = "ana@example.com", password: String = "Parking1!"): Intent? {
        start()
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        auth.findViewById<EditText>(R.id.login_screen_username_edit_text).setText(email)
        auth.findViewById<EditText>(R.id.login_screen_password_edit_text).setText(password)
        auth.findViewById<View>(R.id.login_screen_start_login).performClick()
        return nextStarted(auth)
    }

    /** Runs the main looper until the activity starts another one (the server answers on its own threads). */
    fun nextStarted(activity: Activity): Intent? {
        repeat(50) {
            ShadowLooper.idleMainLooper()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    /** Runs the main looper until [shown] gives something (the server answers on its own threads), at most 5 s; that, or null. */
    fun <T : Any> waitFor(shown: () -> T?): T? {
        repeat(50) {
            ShadowLooper.idleMainLooper()
            shown()?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    /** Runs the main looper until [done] holds, at most 5 s; whether it did. */
    fun waitUntil(done: () -> Boolean): Boolean = waitFor { done().takeIf { it } } ?: false

    /** The message of the app's dialog on screen (EstacionarDialogBuilder's message view), if one shows. */
    fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<FrameLayout>(R.id.customViewContainer)?.getChildAt(0)?.let { (it as TextView).text.toString() }

    /** Puts the device at this position, as its location services report it. */
    fun deviceAt(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    /** Calls the server's API as another device of the account does (GET without a body); the answer, which must not be an error. */
    fun call(endpoint: String, token: String? = null, body: String? = null): JsonObject {
        val request = Request.Builder().url(server.baseUrl() + endpoint)
            .header("Authorization", Credentials.basic("vvm", "vvm"))
            .apply { token?.let { header("SessionToken", it) } }
            .apply { body?.let { post(RequestBody.create(MediaType.get("application/json"), it)) } }.build()
        val answer = OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
        check(!answer.has("ErrorCode")) { "$endpoint: $answer" }
        return answer
    }

    /** Starts a session of [durationMillis] for ana's AA-00-AA in zone A01 through the server's API, as another device of the account; its id. */
    fun startParking(durationMillis: Long): Long =
        call("Parking", token(), """{"PolygonId":1001,"LicensePlate":"AA-00-AA","Duration":$durationMillis,"Latitude":38.7195,"Longitude":-9.1452}""")["ParkingSession"].asLong

    /** Signs in through the server's API as another device of the account; its session token. */
    fun token(email: String = "ana@example.com", password: String = "Parking1!"): String =
        call("Login", body = """{"Username":"$email","Password":"$password"}""")["SessionToken"].asString

    fun stop() {
        leave()
        server.stop()
    }
}
