package app.ui

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var debounceMillis: Int = 2000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    /**
     * Starting at 0 lets the first click through.
     */
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // Prevent the click action to trigger more than once within the interval
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceMillis) {
            return
        }
        // Only accepted clicks restart the window, so ignored clicks do not extend it.
        lastClickTime = SystemClock.elapsedRealtime()

        onSafeCLick(v)
    }
}
