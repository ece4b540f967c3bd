/*
 * Adapts a Mapbox compat LocationEngine to the LocationEngineCommon contract, converting requests
 * and callbacks through LocationMappers. Each app callback is mapped to one engine callback kept
 * in a map. The same wrapper is therefore reused when updates are requested again, and it can be
 * handed back to the engine on removal.
 */
package location

import android.annotation.SuppressLint
import android.os.Looper
import com.mapbox.common.location.compat.LocationEngine
import com.mapbox.common.location.compat.LocationEngineCallback
import com.mapbox.common.location.compat.LocationEngineResult

@SuppressLint("MissingPermission")
class LocationEngineCommonCompat(
    private val compatEngine: LocationEngine
) : LocationEngineCommon {
    /**
     * Without this map, removal would pass the engine a fresh wrapper it never registered, and
     * updates would keep arriving.
     */
    private val callbacks: HashMap<LocationCallback<Location>, LocationEngineCallback<LocationEngineResult>> = HashMap()

    override fun removeLocationUpdates(callback: LocationCallback<Location>) {
        // An unknown callback is ignored; the entry is dropped before the engine is told to stop.
        callbacks.remove(callback)?.let {
            compatEngine.removeLocationUpdates(it)
        }
    }

    override fun requestLocationUpdates(
        request: LocationRequest,
        callback: LocationCallback<Location>,
        looper: Looper?
    ) {
        val engineCallback = callbacks.getOrPut(callback) {
            LocationMappers.toEngineCallback(callback)
        }

        compatEngine.requestLocationUpdates(
            LocationMappers.toEngineRequest(request),
            engineCallback,
            looper
        )
    }

    /**
     * This one-shot wrapper is not stored, since nothing needs to remove it later.
     */
    override fun getLastLocation(callback: LocationCallback<Location>) {
        compatEngine.getLastLocation(LocationMappers.toEngineCallback(callback))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocationEngineCommonCompat

        if (compatEngine != other.compatEngine) return false
        if (callbacks != other.callbacks) return false

        return true
    }

    override fun hashCode(): Int = compatEngine.hashCode() * 31 + callbacks.hashCode()

    override fun toString(): String =
        "LocationEngineCommonCompat(compatEngine=$compatEngine, callbacks=$callbacks)"

}
