package com.mapbox.maps

import android.animation.Animator
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.getGesturesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapStandInTest {
    private val style = """
    {"version":8,"sources":{
      "zones":{"type":"geojson","data":{"type":"FeatureCollection","features":[
        {"type":"Feature","properties":{"polygonId":"7","name":"Zone A"},"geometry":{"type":"Polygon","coordinates":[[[-9.15,38.70],[-9.13,38.70],[-9.13,38.72],[-9.15,38.72],[-9.15,38.70]]]}}]}},
      "parks":{"type":"geojson","data":{"type":"FeatureCollection","features":[
        {"type":"Feature","properties":{"WelraZoParkId":"42"},"geometry":{"type":"Point","coordinates":[-9.10,38.71]}}]}}},
     "layers":[{"id":"zones-fill","type":"fill","source":"zones"},
               {"id":"OffStreetParkingTypeId1b","type":"symbol","source":"parks"}]}
    """

    private fun map(): Pair<MapView, MapboxMap> {
        val view = MapView(RuntimeEnvironment.getApplication())
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 800)
        val file = File.createTempFile("style", ".json").apply { writeText(style) }
        val map = view.getMapboxMap()
        var loaded = false
        map.loadStyleUri("file://" + file.path) { loaded = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded)
        return view to map
    }

    private fun query(map: MapboxMap, x: Double, y: Double, layers: List<String>?): List<QueriedFeature> {
        var answer: List<QueriedFeature>? = null
        map.queryRenderedFeatures(RenderedQueryGeometry(ScreenCoordinate(x, y)), RenderedQueryOptions(layers, null)) { answer = it.value }
        shadowOf(Looper.getMainLooper()).idle()
        return answer!!
    }

    @Test
    fun centreQueryFindsThePolygonUnderIt() {
        val (_, map) = map()
        map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(-9.14, 38.71)).zoom(15.0).build())
        val found = query(map, 200.0, 400.0, null)
        assertEquals(listOf("7"), found.map { it.feature.getStringProperty("polygonId") })
        map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(-9.16, 38.71)).build())
        assertEquals(0, query(map, 200.0, 400.0, null).size)
    }

    @Test
    fun projectionRoundTripsAndPointQueryFollowsVisibility() {
        val (_, map) = map()
        map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(-9.12, 38.71)).zoom(14.0).bearing(30.0).build())
        val px = map.pixelForCoordinate(Point.fromLngLat(-9.10, 38.71))
        val back = map.coordinateForPixel(px)
        assertEquals(-9.10, back.longitude(), 1e-9)
        assertEquals(38.71, back.latitude(), 1e-9)
        assertEquals(1, query(map, px.x + 3, px.y, listOf("OffStreetParkingTypeId1b")).size)
        map.getStyle()!!.getLayer("OffStreetParkingTypeId1b")!!.visibility(Visibility.NONE)
        assertEquals(0, query(map, px.x + 3, px.y, listOf("OffStreetParkingTypeId1b")).size)
    }

    @Test
    fun easeToAnimatesAndEndsIdle() {
        val (_, map) = map()
        var ended = false
        var idles = 0
        map.addOnMapIdleListener { idles++ }
        map.easeTo(CameraOptions.Builder().center(Point.fromLngLat(-9.14, 38.71)).zoom(16.0).build(),
            MapAnimationOptions.Builder().duration(1000L).animatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { ended = true }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }).build())
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(ended)
        assertEquals(16.0, map.cameraState.zoom, 1e-9)
        assertEquals(-9.14, map.cameraState.center.longitude(), 1e-9)
        assertTrue(idles >= 1)
    }

    @Test
    fun dragPansAndTapClicks() {
        val (view, map) = map()
        map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(-9.14, 38.71)).zoom(15.0).build())
        var begins = 0; var ends = 0
        map.addOnMoveListener(object : OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) { begins++ }
            override fun onMove(detector: MoveGestureDetector) = false
            override fun onMoveEnd(detector: MoveGestureDetector) { ends++ }
        })
        var clicked: Point? = null
        map.addOnMapClickListener(OnMapClickListener { clicked = it; true })
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 400f, 0))
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 200f - i * 10, 400f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100f, 400f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, begins); assertEquals(1, ends)
        assertTrue(map.cameraState.center.longitude() > -9.14)
        val t2 = SystemClock.uptimeMillis() + 1000
        view.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, 200f, 400f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t2, t2 + 50, MotionEvent.ACTION_UP, 200f, 400f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(map.cameraState.center.longitude(), clicked!!.longitude(), 1e-9)
        map.getGesturesManager().moveGestureDetector.interrupt()
    }

    @Test
    fun interpolateWritesJson() {
        val json = interpolate { linear(); zoom(); stop { literal(0.0); literal(0.6) }; stop { literal(20.0); literal(1.0) } }.toJson()
        assertEquals("[\"interpolate\",[\"linear\"],[\"zoom\"],0.0,0.6,20.0,1.0]", json)
    }
}
