package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import app.network3.OutsideHostInterceptor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.ParkingServer

/**
 * What a test that starts the app needs from the host: the replacement server on a free port,
 * published to the app through its remote config (and the HERE and Mapbox hosts sent to it), the
 * device keystore, and the permissions the user grants at the first start.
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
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
