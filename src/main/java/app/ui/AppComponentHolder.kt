package app.ui

import android.app.Activity
import pt.raldalix.vvestacionar.receiver.VVELocationReceiver

object AppComponentHolder {

    /**
     * A permission answer may have changed the coarse-location permission, which the location
     * receiver watches with the providers: it re-checks them at once.
     */
    fun onPermissionsResult(activity: Activity) {
        VVELocationReceiver.handleProvidersChanged(activity)
    }
}
