// Stand-in for Mapbox's gestures plugin: touches go to the gestures library; a drag pans the camera, a tap is a map click.
package com.mapbox.maps.plugin.gestures

import android.content.Context
import android.view.MotionEvent
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardGestureDetector
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate

class GesturesPlugin internal constructor(context: Context, private val map: MapboxMap) {
    var scrollEnabled = true
    /**
     * No pinch or rotate listener is set here, so these flags do nothing, unlike Mapbox, where a
     * pinch zooms and a twist rotates the camera.
     */
    var pinchToZoomEnabled = true
    var rotateEnabled = true

    internal val gesturesManager = AndroidGesturesManager(context)
    internal val moveListeners = LinkedHashSet<OnMoveListener>()
    internal val clickListeners = LinkedHashSet<OnMapClickListener>()

    init {
        gesturesManager.setMoveGestureListener(object : MoveGestureDetector.OnMoveGestureListener {
            override fun onMoveBegin(detector: MoveGestureDetector): Boolean {
                if (!scrollEnabled) return false
                ArrayList(moveListeners).forEach { it.onMoveBegin(detector) }
                return true
            }

            override fun onMove(detector: MoveGestureDetector, distanceX: Float, distanceY: Float): Boolean {
                if (ArrayList(moveListeners).any { it.onMove(detector) }) return true
                // The content follows the finger, so the centre moves the other way.
                val size = map.size
                val center = map.coordinateForPixel(
                    ScreenCoordinate(size.width / 2.0 + distanceX, size.height / 2.0 + distanceY)
                )
                map.applyCamera(CameraOptions.Builder().center(center).build())
                return true
            }

            override fun onMoveEnd(detector: MoveGestureDetector, velocityX: Float, velocityY: Float) {
                ArrayList(moveListeners).forEach { it.onMoveEnd(detector) }
                map.scheduleIdle()
            }
        })
        // Only single taps are handled here: unlike Mapbox, a double tap does not zoom in, and a
        // fling does not carry the camera on after a drag.
        gesturesManager.setStandardGestureListener(object : StandardGestureDetector.SimpleStandardOnGestureListener() {
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                val point = map.coordinateForPixel(ScreenCoordinate(event.x.toDouble(), event.y.toDouble()))
                ArrayList(clickListeners).any { it.onMapClick(point) }
                return true
            }
        })
    }

    internal fun onTouchEvent(event: MotionEvent): Boolean = gesturesManager.onTouchEvent(event)

    internal fun onDestroy() {
        moveListeners.clear()
        clickListeners.clear()
    }
}

val MapView.gestures: GesturesPlugin get() = getMapboxMap().gesturesPlugin

fun MapboxMap.getGesturesManager(): AndroidGesturesManager = gesturesPlugin.gesturesManager

fun MapboxMap.addOnMoveListener(listener: OnMoveListener) {
    gesturesPlugin.moveListeners.add(listener)
}

fun MapboxMap.removeOnMoveListener(listener: OnMoveListener) {
    gesturesPlugin.moveListeners.remove(listener)
}

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) {
    gesturesPlugin.clickListeners.add(listener)
}

fun MapboxMap.removeOnMapClickListener(listener: OnMapClickListener) {
    gesturesPlugin.clickListeners.remove(listener)
}
