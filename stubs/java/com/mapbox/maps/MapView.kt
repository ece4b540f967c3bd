// Stand-in for Mapbox's MapView (a renderer, not rebuilt): an empty view that owns the map, its plugins and its touch handling.
package com.mapbox.maps

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val mapboxMap = MapboxMap(context)
    internal val compassPlugin = CompassPlugin()
    internal val scaleBarPlugin = ScaleBarPlugin()
    internal val locationPlugin = LocationComponentPlugin(context)

    fun getMapboxMap(): MapboxMap = mapboxMap

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mapboxMap.size = Size(w.toFloat(), h.toFloat())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return super.onTouchEvent(event)
        mapboxMap.gesturesPlugin.onTouchEvent(event)
        return true
    }

    /**
     * Stops location updates and the map's animation, callbacks and gestures; unlike Mapbox's
     * MapView, there is no renderer to release here.
     */
    fun onDestroy() {
        locationPlugin.onStop()
        mapboxMap.onDestroy()
    }
}
