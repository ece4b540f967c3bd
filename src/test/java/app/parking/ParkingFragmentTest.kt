package app.parking

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.parking2.ActiveParkingSessionView
import app.ui.RunningApp
import com.google.gson.JsonObject
import com.mapbox.maps.MapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import parking.ParkingSessionFinishedView
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity

/** The parking map screen MainActivity opens after sign-in, and the active sessions it pages through. */
@RunWith(RobolectricTestRunner::class)
class ParkingFragmentTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun mainScreenLoadsTheMapStyleTheServerGives() {
        val main = openMain()
        val map = main.findViewById<MapView>(R.id.map_view_map_box).getMapboxMap()
        app.waitUntil { map.getStyle() != null }
        assertEquals("mapbox://styles/estacionar/streets", map.getStyle()?.styleURI)
    }

    @Test
    fun activeSessionIsShownInThePager() {
        val id = startParking()
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)
        app.waitUntil { pager.visibility == View.VISIBLE && pager.childCount > 0 }
        val page = pager.getChildAt(0) as ActiveParkingSessionView
        assertEquals(id, page.parkingSession?.id)
        app.waitUntil { page.findViewById<TextView>(R.id.extra_big_value).text.startsWith("00:") }
        assertTrue(page.findViewById<TextView>(R.id.extra_big_value).text.matches(Regex("00:(29|30):\\d\\d")))
    }

    @Test
    fun stoppingTheActiveSessionEndsItOnTheServer() {
        val id = startParking()
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)
        app.waitUntil { pager.childCount > 0 && app.reminders().isNotEmpty() }
        terminate(pager)
        app.waitUntil { pager.getChildAt(0) is ParkingSessionFinishedView }
        assertEquals("CLOSED", session(id)["Status"].asString)
        assertTrue(pager.getChildAt(0) is ParkingSessionFinishedView)
        // Its reminders go with it.
        assertEquals(emptyList<String>(), app.reminders())
    }

    @Test
    fun stoppingASessionTheServerHasAlreadyEndedShowsTheServerMessage() {
        val id = startParking()
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)
        app.waitUntil { pager.childCount > 0 }
        app.call("Parking", app.token(), """{"ParkingSessionId":$id,"EndParking":true}""")
        val confirm = terminate(pager)
        app.waitUntil { ShadowDialog.getLatestDialog() != confirm }
        assertEquals("Sessão de estacionamento inexistente ou expirada", app.dialogMessage())
    }

    @Test
    fun newAppPromptOffersToTryTheAppOrToBeRemindedLater() {
        app.publish("should_upgrade" to "true", "upgrade_hourly_window" to """{"start":0,"end":24}""")
        val main = openMain()
        val prompt = app.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        val later = prompt.findViewById<TextView>(R.id.negativeButton)
        assertEquals("Lembrar mais tarde", later.text)
        assertEquals(View.VISIBLE, later.visibility)
        val tryIt = prompt.findViewById<TextView>(R.id.primaryButton)
        assertEquals("Experimente já", tryIt.text)
        // Not installed here: its store page opens.
        tryIt.performClick()
        assertEquals("market://details?id=pt.talrezo.clientes", shadowOf(main).nextStartedActivity?.dataString)
        assertFalse(prompt.isShowing)
    }

    /** Stop on the first page, then Terminate in the confirmation, on a device that knows where it is; the confirmation. */
    private fun terminate(pager: ViewPager): Dialog {
        app.deviceAt(38.7195, -9.1452)
        pager.getChildAt(0).findViewById<View>(R.id.session_information_left_button).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.primaryButton).performClick()
        return confirm
    }

    private fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().get()
        ShadowLooper.idleMainLooper()
        return main
    }

    /** Starts a 30-minute session for ana's AA-00-AA in zone A01 through the server's own API; its id. */
    private fun startParking(): Long {
        return app.call("Parking", app.token(), """{"PolygonId":1001,"LicensePlate":"AA-00-AA","Duration":1800000,"Latitude":38.7195,"Longitude":-9.1452}""")["ParkingSession"].asLong
    }

    /** The session as the server now holds it. */
    private fun session(id: Long): JsonObject {
        return app.call("GetSessions", app.token(), """{"SessionId":$id}""")["SessionsHistory"].asJsonArray[0].asJsonObject
    }
}
