/*
 * Runs MainActivity signed in against the replacement server held by RunningApp, and checks the
 * parking map screen: the map style, the pager of active sessions, stopping a session, the upgrade
 * prompt, address suggestions and the car park sheet. openMain builds and shows the activity in
 * each test, and the tests poll with app.waitUntil for whatever arrives asynchronously; wrapping a
 * wait in check turns a wait that ends false into a failure. The private helpers stop a session
 * through its confirmation dialog, send a single tap, and read a session back from the server.
 */
package app.parking

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.parking2.ActiveParkingSessionView
import app.ui.RunningApp
import com.google.gson.JsonObject
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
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
import pt.raldalix.vvestacionar.ui.map.view.geocoding_bar.GeocodingAddressBar
import pt.raldalix.vvestacionar.ui.map.view.off_street.VVWelraZoBottomSheetView
import pt.raldalix.vvestacionar.ui.map.view.off_street.WelraZoParkingServiceDetailsActivity
import java.util.concurrent.TimeUnit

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
        // The style is polled for because it loads asynchronously, and its URI must be the one the
        // server names.
        assertEquals("mapbox://styles/estacionar/streets", map.getStyle()?.styleURI)
    }

    @Test
    fun activeSessionIsShownInThePager() {
        // 1_800_000 ms is thirty minutes; the session is started on the server before the activity
        // opens, so the pager must show it as soon as it loads.
        val id = app.startParking(1_800_000)
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)
        app.waitUntil { pager.visibility == View.VISIBLE && pager.childCount > 0 }
        val page = pager.getChildAt(0) as ActiveParkingSessionView
        assertEquals(id, page.parkingSession?.id)
        // The timer text is polled until it shows hours 00, and must then read 29 or 30 minutes
        // with any seconds, which allows for a tick between starting the session and reading the
        // text.
        app.waitUntil { page.findViewById<TextView>(R.id.extra_big_value).text.startsWith("00:") }
        assertTrue(page.findViewById<TextView>(R.id.extra_big_value).text.matches(Regex("00:(29|30):\\d\\d")))
    }

    @Test
    fun stoppingTheActiveSessionEndsItOnTheServer() {
        val id = app.startParking(1_800_000)
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)
        // Reminders are waited for first, so the empty list at the end shows that stopping the
        // session removed them.
        app.waitUntil { pager.childCount > 0 && app.reminders().isNotEmpty() }
        terminate(pager)
        app.waitUntil { pager.getChildAt(0) is ParkingSessionFinishedView }
        // The server reports the stopped session as CLOSED, and the pager's first page turns into
        // the finished view.
        assertEquals("CLOSED", session(id)["Status"].asString)
        assertTrue(pager.getChildAt(0) is ParkingSessionFinishedView)
        // Its reminders go with it.
        assertEquals(emptyList<String>(), app.reminders())
    }

    @Test
    fun stoppingASessionTheServerHasAlreadyEndedShowsTheServerMessage() {
        val id = app.startParking(1_800_000)
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)
        app.waitUntil { pager.childCount > 0 }
        // The session is ended directly on the server, so the app's stop below hits a session the
        // server no longer has running.
        app.call("Parking", app.token(), """{"ParkingSessionId":$id,"EndParking":true}""")
        val confirm = terminate(pager)
        // The confirmation stays the latest dialog until the server's answer opens another, whose
        // message is the server's text.
        app.waitUntil { ShadowDialog.getLatestDialog() != confirm }
        assertEquals("Sessão de estacionamento inexistente ou expirada", app.dialogMessage())
    }

    @Test
    fun newAppPromptOffersToTryTheAppOrToBeRemindedLater() {
        // Publishing should_upgrade with a window from 0 to 24 lets the prompt appear whatever
        // hour the test runs at.
        app.publish("should_upgrade" to "true", "upgrade_hourly_window" to """{"start":0,"end":24}""")
        val main = openMain()
        // waitFor returns the latest dialog only once it is showing.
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

    @Test
    fun pickingASuggestedAddressCentresTheMapOnIt() {
        // A device position is set before the screen opens, so the search has a location fix to
        // work from.
        app.deviceAt(38.7195, -9.1452)
        val main = openMain()
        val map = main.findViewById<MapView>(R.id.map_view_map_box).getMapboxMap()
        val bar = main.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar)
        check(app.waitUntil { map.getStyle() != null && bar.isEnabled })
        bar.performClick()
        // Typing into the input is enough to fetch suggestions, and the first row is clicked once
        // the list has any.
        bar.findViewById<EditText>(R.id.address_search_input).setText("Rua Augusta")
        val suggestions = bar.findViewById<RecyclerView>(R.id.address_results_list)
        check(app.waitUntil { suggestions.childCount > 0 })
        suggestions.getChildAt(0).performClick()
        // Rua Augusta 100 in the server's addresses.json.
        app.waitUntil { Math.abs(map.cameraState.center.latitude() - 38.7105) < 1e-6 }
        assertEquals(38.7105, map.cameraState.center.latitude(), 1e-6)
        assertEquals(-9.1372, map.cameraState.center.longitude(), 1e-6)
    }

    @Test
    fun addressSearchWithoutALocationFixStillSuggests() {
        val main = openMain()
        val bar = main.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar)
        check(app.waitUntil { bar.isEnabled })
        bar.performClick()
        bar.findViewById<EditText>(R.id.address_search_input).setText("Rua do Ouro")
        val suggestions = bar.findViewById<RecyclerView>(R.id.address_results_list)
        app.waitUntil { suggestions.childCount > 0 }
        assertTrue(suggestions.getChildAt(0).findViewById<TextView>(R.id.address_row_text).text.startsWith("Rua do Ouro"))
    }

    @Test
    fun carParkTappedOnTheMapShowsItsSheetAndAServiceRowOpensItsDetails() {
        val main = openMain()
        val mapView = main.findViewById<MapView>(R.id.map_view_map_box)
        val map = mapView.getMapboxMap()
        check(app.waitUntil { map.getStyle() != null })
        // The style the server names is not fetched by the map stand-in: its car park layer is added
        // from the server's parks (the "Parques" filter, on by default, shows that layer).
        val parks = app.call("parkings.json")["items"].asJsonArray.map { it.asJsonObject }.joinToString(",") {
            """{"type":"Feature","geometry":${it["position"]},"properties":{"WelraZoParkId":${it["info"].asJsonObject["id"]}}}"""
        }
        map.getStyle()!!.addSource(GeoJsonSource.Builder("parks").data("""{"type":"FeatureCollection","features":[$parks]}""").build())
        // The test relies on this layer id and the WelraZoParkId property for the tap below to
        // resolve the park.
        map.getStyle()!!.addLayer(SymbolLayer("OffStreetParkingTypeId1b", "parks"))
        // Parque Restauradores, under the centre of the map, tapped.
        map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(-9.1417, 38.7157)).zoom(18.0).build())
        // Zoom 18 on the park's own coordinates puts it under the view's centre, where the tap
        // lands; the view has a size because openMain made the activity visible.
        tap(mapView, mapView.width / 2f, mapView.height / 2f)
        val sheet = main.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street)
        val name = sheet.findViewById<TextView>(R.id.tvName)
        app.waitUntil { name.text == "Parque Restauradores" }
        assertEquals("Parque Restauradores", name.text)
        // The sheet must be open, shown and laid out with a height above zero.
        assertTrue(sheet.isOpen() && sheet.isShown && sheet.height > 0)
        val services = sheet.findViewById<RecyclerView>(R.id.servicesRecycler)
        check(app.waitUntil { services.childCount > 0 })
        services.getChildAt(0).performClick()
        // A service row starts WelraZoParkingServiceDetailsActivity, which Robolectric records
        // instead of launching, and the intent's extra carries service id 601.
        val details = shadowOf(main).nextStartedActivity
        assertEquals(WelraZoParkingServiceDetailsActivity::class.java.name, details.component?.className)
        assertEquals(601, details.getIntExtra("pt.maksu.vvm.SERVICE_ID_EXTRA", 0))
    }

    /** Down and up at one point, then no second tap: the gesture detector's single tap. */
    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Idling the main looper for the double-tap timeout lets the detector's delayed single-tap
        // confirmation run.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout().toLong(), TimeUnit.MILLISECONDS)
    }

    /** Stop on the first page, then Terminate in the confirmation, on a device that knows where it is; the confirmation. */
    private fun terminate(pager: ViewPager): Dialog {
        app.deviceAt(38.7195, -9.1452)
        pager.getChildAt(0).findViewById<View>(R.id.session_information_left_button).performClick()
        // The Stop click opens the confirmation, which is then the latest dialog; it is returned
        // so the caller can tell a later dialog from it.
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.primaryButton).performClick()
        return confirm
    }

    private fun openMain(): MainActivity {
        // visible() attaches the activity's window so its views are measured and laid out, and
        // idling the main looper runs the work posted during setup.
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().visible().get()
        ShadowLooper.idleMainLooper()
        return main
    }

    /** The session as the server now holds it. */
    private fun session(id: Long): JsonObject {
        // GetSessions filtered by SessionId answers with a SessionsHistory array whose first entry
        // is this session.
        return app.call("GetSessions", app.token(), """{"SessionId":$id}""")["SessionsHistory"].asJsonArray[0].asJsonObject
    }
}
