/*
 * Opens client support from the login screen and checks its two actions. The shown phone number
 * starts a dial intent whose tel: URI carries the same text. The frequent-questions entry, once
 * visible, loads the server's FAQ page into a WebView found anywhere in the window.
 */
package pt.raldalix.vvestacionar.ui.client_support

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.auth.AuthActivity

/** Client support, opened from the login screen. */
@RunWith(RobolectricTestRunner::class)
class ClientSupportActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun theSupportLineDialsAndTheFrequentQuestionsOpenInTheWebView() {
        app.start()
        val login = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_screen_client_support).performClick()
        val opened = app.nextStarted(login)
        assertEquals(ClientSupportActivity::class.java.name, opened?.component?.className)
        val support = Robolectric.buildActivity(ClientSupportActivity::class.java, opened).setup().get()
        val number = support.findViewById<TextView>(R.id.number)
        assertEquals(support.getString(R.string.support_phone_number), number.text.toString())
        number.performClick()
        // shadowOf records started activities instead of launching them, so the dial intent can be
        // read back and inspected.
        val dial = shadowOf(support).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${number.text}", dial.dataString)
        // The entry is waited for until it is VISIBLE rather than read at once; the !! fails the
        // test if the wait returns nothing.
        app.waitFor { support.findViewById<View>(R.id.support_information).takeIf { it.visibility == View.VISIBLE } }!!.performClick()
        val page = app.waitFor { webView(support.window.decorView)?.let { shadowOf(it).lastLoadedUrl } }
        assertEquals("http://localhost:8080/faqs", page)
    }

    /**
     * Searches the view tree depth-first and returns the first WebView it finds. For example,
     * decorView → content frame → layout → WebView returns that WebView, and a tree without one
     * gives null.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
}
