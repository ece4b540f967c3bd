package location

import android.os.Looper

/**
 * A location engine as the app sees it: one-shot and repeated fixes delivered to a callback.
 */
interface LocationEngineCommon {
    fun getLastLocation(callback: LocationCallback<Location>)

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback<Location>, looper: Looper?)

    fun removeLocationUpdates(callback: LocationCallback<Location>)
}
