// Stand-in for Mapbox's LocationProvider and its default one, which takes fixes from the mapbox-android-core location engine.
package com.mapbox.maps.plugin.locationcomponent

import android.content.Context
import android.os.Looper
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.geojson.Point

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)

    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

/**
 * Asks the location engine for updates while a consumer is registered and location permission is
 * granted, and hands each fix to the consumers as a point (and its bearing, when it has one).
 */
internal class DefaultLocationProvider(private val context: Context) : LocationProvider {
    private val consumers = LinkedHashSet<LocationConsumer>()
    private var engine: LocationEngine? = null

    private val callback = object : LocationEngineCallback<LocationEngineResult> {
        override fun onSuccess(result: LocationEngineResult) {
            val location = result.lastLocation ?: return
            val point = Point.fromLngLat(location.longitude, location.latitude)
            ArrayList(consumers).forEach { consumer ->
                consumer.onLocationUpdated(point)
                if (location.hasBearing()) consumer.onBearingUpdated(location.bearing.toDouble())
            }
        }

        // Failures are dropped silently here, while Mapbox's default provider logs them.
        override fun onFailure(exception: Exception) {}
    }

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.add(locationConsumer)
        start()
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.remove(locationConsumer)
        if (consumers.isEmpty()) stop()
    }

    private fun start() {
        if (engine != null || consumers.isEmpty() || !PermissionsManager.areLocationPermissionsGranted(context)) return
        val started = LocationEngineProvider.getBestLocationEngine(context)
        val request = LocationEngineRequest.Builder(INTERVAL_MS)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
            .build()
        started.requestLocationUpdates(request, callback, Looper.getMainLooper())
        started.getLastLocation(callback)
        engine = started
    }

    internal fun stop() {
        engine?.removeLocationUpdates(callback)
        engine = null
    }

    private companion object {
        const val INTERVAL_MS = 1000L
    }
}
