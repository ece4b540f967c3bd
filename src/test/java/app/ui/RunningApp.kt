package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import app.network3.OutsideHostInterceptor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.auth.AuthActivity
import pt.raldalix.vvestacionar.ui.splash_screen.SplashActivity
import server.ParkingServer

/**
 * What a test that starts the app needs from the host: the replacement server on a free port,
 * published to the app through its remote config (and the HERE and Mapbox hosts sent to it), the
 * device keystore, an internet connection, and the permissions the user grants at the first start.
 */
class RunningApp {
    val server: ParkingServer = ParkingServer.start(0)

    init {
        TestKeyStore.install()
        val url = server.baseUrl()
        System.setProperty(OutsideHostInterceptor.PROPERTY, url)
        FirebaseRemoteConfig.getInstance().publish(mapOf(
            "base_url" to url,
            "url_validator" to url + "GetVersionInformation",
            "mapbox_url_parking" to url + "parkings.json"))
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val connectivity = application.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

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

    fun stop() = server.stop()
}
