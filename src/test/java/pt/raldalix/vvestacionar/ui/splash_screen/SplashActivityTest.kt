package pt.raldalix.vvestacionar.ui.splash_screen

import android.Manifest
import app.ui.TestKeyStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity
import server.ParkingServer

/** The app as it starts: the Application, the splash screen and the start-up checks against the server. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = ParkingServer.start(8080)

    init {
        TestKeyStore.install()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun firstStartOpensTheWizard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        for (i in 1..50) {
            if (next != null) break
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(WizardActivity::class.java.name, next?.component?.className)
    }
}
