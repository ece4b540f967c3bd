// Stand-in for Mapbox common's compat LocationEngine: the engine's interface (a device service; no engine is built here).
package com.mapbox.common.location.compat

import android.os.Looper

interface LocationEngine {
    fun getLastLocation(callback: LocationEngineCallback<LocationEngineResult>)

    fun requestLocationUpdates(
        request: LocationEngineRequest,
        callback: LocationEngineCallback<LocationEngineResult>,
        looper: Looper?
    )

    fun removeLocationUpdates(callback: LocationEngineCallback<LocationEngineResult>)
}
