/*
 * Passes every broadcast it receives to the callback without checking the intent action, so its
 * registration alone decides which broadcasts arrive.
 */
package ji

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TimeChangeReceiver(private val callback: Callback) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        callback.onReceived()
    }

    interface Callback {
        fun onReceived()
    }

    companion object
}
