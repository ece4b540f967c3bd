/*
 * Covers the app's start-up path. A first start leads to the wizard. A minimum supported version
 * above the app's own leads to an update prompt whose button opens the store. Links to estacionar
 * open the map, centred on the link's coordinates when they parse and still opened when they use
 * commas.
 */
package pt.raldalix.vvestacionar.ui.splash_screen

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.ui.RunningApp
import com.mapbox.maps.MapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity
import kotlin.math.abs

/** The app as it starts: the Application, the splash screen and the start-up checks against the server. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RunningApp()

    @After
    fun stop() {
        // The property is cleared after every test, so the 9999 set by one test is gone before the
        // next test in the same JVM.
        System.clearProperty("server.minSupportedVersion")
        app.stop()
    }

    @Test
    fun firstStartOpensTheWizard() {
        assertEquals(WizardActivity::class.java.name, app.start()?.component?.className)
    }

    @Test
    fun aVersionTheServerNoLongerSupportsAsksForTheUpdateInTheStore() {
        // The property is set before the splash is built, so the start-up check already sees a
        // minimum version of 9999.
        System.setProperty("server.minSupportedVersion", "9999")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val update = app.waitFor { splash.findViewById<TextView>(R.id.splash_screen_state_error_button).takeIf { it.text == "Atualizar" } }!!
        assertEquals("Versão da app já não suportada", splash.findViewById<TextView>(R.id.splash_screen_state_error_message).text)
        update.performClick()
        assertEquals("market://details?id=pt.maksu.vvm", shadowOf(splash).nextStartedActivity?.dataString)
    }

    @Test
    fun aLinkToParkThereOpensTheMapThere() {
        // The user is signed in first, so the link leads to the main screen instead of the login.
        app.signIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://estacionar.example/estacionar?latitude=38.7105&longitude=-9.1445"))
        val opened = app.nextStarted(Robolectric.buildActivity(SplashActivity::class.java, link).setup().get())
        assertEquals(MainActivity::class.java.name, opened?.component?.className)
        val map = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
            .findViewById<MapView>(R.id.map_view_map_box).getMapboxMap()
        // The camera centre is compared within 1e-4 degrees. Because the longitude is −9.1445, the
        // difference is written with a plus.
        check(app.waitUntil { map.cameraState.center.let { abs(it.latitude() - 38.7105) < 1e-4 && abs(it.longitude() + 9.1445) < 1e-4 } })
    }

    @Test
    fun aLinkWhoseCoordinatesAreNoNumbersStillOpensTheMap() {
        app.signIn()
        // The coordinates use comma decimals, which do not parse as numbers. Only the opened
        // screen is checked, not where the map is centred.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://estacionar.example/estacionar?latitude=38,7105&longitude=-9,1445"))
        val opened = app.nextStarted(Robolectric.buildActivity(SplashActivity::class.java, link).setup().get())
        assertEquals(MainActivity::class.java.name, opened?.component?.className)
    }
}
