/*
 * Drives the map's new-session sheet in MainActivity against the running app's server.
 * openSheetOverZone draws the server's zones from zones.json onto the map and centres the camera
 * on one zone. It then drags slightly, taps the pin and passes the zone's message, returning the
 * open sheet. The tests choose a vehicle or a pass, turn the dial with turnKnobAQuarter and
 * confirm through pressPrimary. They read the outcome from the server's parkings: type 1 for a
 * timed session, type 2 for a pass, and the account, zone, plate and end. Other tests extend an
 * active session, lose the server before a pass can be bought, and open a zone that sells no
 * passes.
 */
package pt.raldalix.vvestacionar.ui.map.view.new_parking_session

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.widget.Button
import app.ui.RunningApp
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity
import pt.raldalix.vvestacionar.ui.map.view.common.KnobView
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.pass_parking.PassParking
import java.io.InputStreamReader

/** Starting a session from the map's new-session sheet, or extending an active one there. */
@RunWith(RobolectricTestRunner::class)
class NewParkingSessionTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun shortDurationSessionStartsWithThePickedVehicleInTheZoneUnderThePin() {
        // visible() attaches the window so views get laid out; the drag start and the knob's touch
        // point are computed from their width and height.
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().visible().get()
        val sheet = openSheetOverZone(main, 1001)
        // The van instead of the favourite car, from the vehicle row's picker.
        sheet.findViewById<View>(R.id.session_information_vehicle_row).performClick()
        // The second row of the vehicles list is picked; the plate 11-BB-22 checked below is the
        // one expected from it.
        app.waitFor { main.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.getChildAt(1) }!!.performClick()
        check(app.waitUntil { sheet.isOpen() })
        turnKnobAQuarter(sheet)
        val start = sheet.findViewById<View>(R.id.session_information_right_button)
        check(app.waitUntil { start.isEnabled })
        start.performClick()
        // The zone's message, then the confirmation.
        pressPrimary("Confirmar")
        pressPrimary("Confirmar")
        check(app.waitUntil { !sheet.isOpen() })
        // single() also fails unless exactly one parking exists on the server.
        val parking = parkings().single()
        assertEquals(1, parking.type())
        assertEquals("ana@example.com", parking.account().email())
        assertEquals(1001L, parking.zone().polygonId())
        assertEquals("11-BB-22", parking.plate())
        assertTrue(parking.end() > System.currentTimeMillis())
        // Its reminders are set: 5, 10 and 15 minutes before its end, and at its end.
        check(app.waitUntil { app.reminders().isNotEmpty() })
        // take(3) keeps the first three characters of each reminder, and the four values are
        // compared in order.
        assertEquals(listOf("100", "200", "300", "400"), app.reminders().map { it.take(3) })
    }

    @Test
    fun extendingTheActiveSessionFromItsPageMovesItsEndOnTheServer() {
        // An active session of 1,800,000 ms (30 minutes) gives the pager a page to extend; its end
        // is kept so it can be compared after the extension.
        app.startParking(1_800_000)
        val end = parkings().single().end()
        app.deviceAt(38.7195, -9.1452)
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().visible().get()
        val pager = main.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)
        // The pager has a page once the active session has been shown; childCount > 0 means the
        // button below can be found.
        check(app.waitUntil { pager.childCount > 0 })
        // Prolongar on the session's page: the zone's message, then the sheet over the session.
        pager.getChildAt(0).findViewById<View>(R.id.session_information_right_button).performClick()
        pressPrimary("Continuar")
        val sheet = main.findViewById<NewParkingSession>(R.id.map_view_new_parking_session)
        check(app.waitUntil { sheet.isOpen() })
        turnKnobAQuarter(sheet)
        val extend = sheet.findViewById<View>(R.id.session_information_right_button)
        check(app.waitUntil { extend.isEnabled })
        extend.performClick()
        pressPrimary("Prolongar")
        // This wait's result is not checked; the assertion after it reports the failure if the end
        // never moved.
        app.waitUntil { parkings().single().end() > end }
        assertTrue(parkings().single().end() > end)
    }

    @Test
    fun passBoughtInTheZoneUnderThePin() {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().visible().get()
        val sheet = openSheetOverZone(main, 1001)
        sheet.findViewById<View>(R.id.new_parking_session_pass_type).performClick()
        val passes = sheet.findViewById<RecyclerView>(R.id.passList)
        // Zone 1001 lists two passes here; the second, named Semana as checked below, is picked.
        check(app.waitUntil { passes.childCount == 2 })
        passes.getChildAt(1).performClick()
        val buy = sheet.findViewById<PassParking>(R.id.new_parking_session_pass).findViewById<View>(R.id.session_information_right_button)
        check(app.waitUntil { buy.isEnabled })
        buy.performClick()
        pressPrimary("Confirmar")
        pressPrimary("Confirmar")
        check(app.waitUntil { !sheet.isOpen() })
        val parking = parkings().single()
        // No vehicle is picked in this test, so the plate is the one the sheet starts with.
        assertEquals(2, parking.type())
        assertEquals("ana@example.com", parking.account().email())
        assertEquals(1001L, parking.zone().polygonId())
        assertEquals("Semana", parking.pass().name())
        assertEquals("AA-00-AA", parking.plate())
    }

    @Test
    fun aPassWhoseEndCannotBeHadCannotBeBought() {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().visible().get()
        val sheet = openSheetOverZone(main, 1001)
        sheet.findViewById<View>(R.id.new_parking_session_pass_type).performClick()
        val passes = sheet.findViewById<RecyclerView>(R.id.passList)
        check(app.waitUntil { passes.childCount == 2 })
        // The server is stopped after the pass list has loaded, so picking a pass fails. The test
        // then expects an error dialog and a buy button that stays disabled.
        app.server.stop()
        passes.getChildAt(1).performClick()
        assertNotNull(app.waitFor { app.dialogMessage() })
        assertFalse(sheet.findViewById<PassParking>(R.id.new_parking_session_pass).findViewById<View>(R.id.session_information_right_button).isEnabled)
    }

    @Test
    fun passTabInAZoneThatSellsNoPassOffersNone() {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().visible().get()
        // Chiado sells no pass.
        val sheet = openSheetOverZone(main, 1003)
        sheet.findViewById<View>(R.id.new_parking_session_pass_type).performClick()
        // There is no condition to wait on here, so the main looper is idled to let the pass tab
        // settle before the empty count is read.
        ShadowLooper.idleMainLooper()
        assertEquals(0, sheet.findViewById<RecyclerView>(R.id.passList).childCount)
    }

    /**
     * The style the server names (mapbox://) is not fetched by the map stand-in, so the zone
     * polygons it draws are added from the server's zones data; the camera goes to the zone, the
     * user drags the map a little and taps the pin.
     */
    private fun openSheetOverZone(main: MainActivity, polygonId: Long): NewParkingSession {
        val mapView = main.findViewById<MapView>(R.id.map_view_map_box)
        // A source and a layer can only be added to a loaded style, hence the wait before
        // getStyle()!! below.
        check(app.waitUntil { mapView.getMapboxMap().getStyle() != null })
        val zones = JsonArray()
        var center: Point? = null
        for (e in data("zones.json").getAsJsonArray("Zones")) {
            val z = e.asJsonObject
            val ring = JsonArray()
            // Points in zones.json are [lat, lng] while GeoJSON expects [lng, lat], so each pair
            // is swapped. For example, [38.71, -9.14] becomes [-9.14, 38.71].
            z.getAsJsonArray("Polygon").forEach { p -> ring.add(JsonArray().apply { add(p.asJsonArray[1]); add(p.asJsonArray[0]) }) }
            // A GeoJSON polygon ring must end where it starts, so the first point is appended
            // again.
            ring.add(ring[0])
            // Only the requested zone sets the centre. If it matches no zone, center stays null.
            if (z.get("PolygonId").asLong == polygonId) {
                val lats = z.getAsJsonArray("Polygon").map { it.asJsonArray[0].asDouble }
                val lngs = z.getAsJsonArray("Polygon").map { it.asJsonArray[1].asDouble }
                // The centre is the plain average of the zone's points. For example, points at
                // latitudes 38.70 and 38.72 give a centre latitude of 38.71.
                center = Point.fromLngLat(lngs.average(), lats.average())
            }
            zones.add(JsonObject().apply {
                addProperty("type", "Feature")
                add("geometry", JsonObject().apply { addProperty("type", "Polygon"); add("coordinates", JsonArray().apply { add(ring) }) })
                add("properties", JsonObject().apply {
                    addProperty("polygonId", z.get("PolygonId").asString)
                    addProperty("name", z.get("Name").asString)
                    // hasparkingpasses is true when the zone lists any pass in zones.json;
                    // isbillable is set to true for every zone.
                    addProperty("hasparkingpasses", z.getAsJsonArray("Passes").size() > 0)
                    addProperty("isbillable", true)
                })
            })
        }
        val style = mapView.getMapboxMap().getStyle()!!
        // All zones go into one FeatureCollection source named zones, which the fill layer added
        // next draws.
        style.addSource(GeoJsonSource.Builder("zones").data(JsonObject().apply { addProperty("type", "FeatureCollection"); add("features", zones) }.toString()).build())
        style.addLayer(FillLayer("zones", "zones"))
        // Zoom 18 is close in, so the 60 px drag below stays within the chosen zone.
        mapView.getMapboxMap().setCamera(CameraOptions.Builder().center(center).zoom(18.0).build())
        // A short drag ends with the zone still under the pin.
        val x = mapView.width / 2f
        val y = mapView.height / 2f
        touch(mapView, MotionEvent.ACTION_DOWN, x, y)
        // Six moves of 10 px each give 60 px to the right in all, ending where ACTION_UP lands at
        // x + 60.
        for (i in 1..6) touch(mapView, MotionEvent.ACTION_MOVE, x + 10f * i, y)
        touch(mapView, MotionEvent.ACTION_UP, x + 60f, y)
        val pin = main.findViewById<View>(R.id.pin)
        // The pin counts as ready once it is enabled and has a click listener.
        check(app.waitUntil { pin.isEnabled && pin.hasOnClickListeners() })
        pin.performClick()
        // The zone's information message comes first; it can also be cancelled.
        check(app.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.negativeButton)?.text == "Cancelar" })
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<Button>(R.id.negativeButton).visibility)
        pressPrimary("Continuar")
        val sheet = main.findViewById<NewParkingSession>(R.id.map_view_new_parking_session)
        check(app.waitUntil { sheet.isOpen() })
        return sheet
    }

    /** The dial turned a quarter: the step under the thumb is chosen. */
    private fun turnKnobAQuarter(sheet: NewParkingSession) {
        // The dial is the first KnobView child of the knob container.
        val knob = sheet.findViewById<ViewGroup>(R.id.knob).children.filterIsInstance<KnobView>().first()
        // A tap at (width − 1, height / 2) is at three o'clock, a quarter turn from twelve. Down
        // and up land on the same point, with no move in between.
        touch(knob, MotionEvent.ACTION_DOWN, knob.width - 1f, knob.height / 2f)
        touch(knob, MotionEvent.ACTION_UP, knob.width - 1f, knob.height / 2f)
    }

    /** Waits for a dialog whose main button reads [label], and presses it. */
    private fun pressPrimary(label: String) {
        // The button is held outside the lambda, so the one that matched inside the wait is the
        // one clicked.
        var button: Button? = null
        check(app.waitUntil {
            // Only a dialog still showing counts, so an earlier dismissed dialog whose button had
            // the same label is not pressed again.
            button = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.primaryButton)
            button?.text == label
        })
        button!!.performClick()
    }

    /**
     * Parses a resource on the test classpath, such as zones.json, as a JSON object.
     */
    private fun data(name: String) =
        JsonParser.parseReader(InputStreamReader(javaClass.classLoader!!.getResourceAsStream(name))).asJsonObject

    /** The server's parkings (its store keeps them to itself). */
    private fun parkings() = app.server.store().parkings()

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // Down time and event time are both now; the final 0 is the meta state, meaning no
        // modifier keys are held.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }
}
