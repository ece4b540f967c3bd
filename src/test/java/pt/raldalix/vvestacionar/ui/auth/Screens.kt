package pt.raldalix.vvestacionar.ui.auth

import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pt.maksu.vvm.R

/** Runs the main looper until [shown] holds (the server answers on its own threads), at most ~5 s. */
fun <T> waitFor(shown: () -> T?): T? {
    repeat(50) {
        ShadowLooper.idleMainLooper()
        shown()?.let { return it }
        Thread.sleep(100)
    }
    return null
}

/** The message of the app's dialog on screen (EstacionarDialogBuilder's message view), if one shows. */
fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    ?.findViewById<FrameLayout>(R.id.customViewContainer)?.getChildAt(0)?.let { (it as TextView).text.toString() }
