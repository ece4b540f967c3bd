package ji

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Broadcast receiver used to notify about time setting changes
 */
class TimeSetReceiver(private val callback: Listener) : BroadcastReceiver() {

    interface Listener {
        fun onTimeSet()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only ACTION_TIME_CHANGED reaches the listener; any other delivered action is ignored.
        when(intent.action) {
            Intent.ACTION_TIME_CHANGED -> callback.onTimeSet()
        }
    }
}
