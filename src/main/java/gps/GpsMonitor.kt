package gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.isLocationEnabled

/**
 * Registered for android.location.PROVIDERS_CHANGED: tells the listener whether location is on
 * after each change.
 */
class GpsMonitor(private val listener: GpsStatusListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        listener.onGpsStatusChanged(context.isLocationEnabled())
    }
}
