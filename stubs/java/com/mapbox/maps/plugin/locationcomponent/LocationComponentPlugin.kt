// Stand-in for Mapbox's location component plugin: the puck is not drawn; keeps its settings and the location provider.
package com.mapbox.maps.plugin.locationcomponent

import android.content.Context
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D

class LocationComponentSettings(var enabled: Boolean = false, var locationPuck: LocationPuck2D? = null)

class LocationComponentPlugin internal constructor(context: Context) {
    private val settings = LocationComponentSettings()
    private val provider = DefaultLocationProvider(context)

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
    }

    fun getLocationProvider(): LocationProvider? = provider

    /** Stops location updates until a consumer registers again. */
    fun onStop() {
        provider.stop()
    }
}

val MapView.location: LocationComponentPlugin get() = locationPlugin
