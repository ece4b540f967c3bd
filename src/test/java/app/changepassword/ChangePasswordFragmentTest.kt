/*
 * Moves from the account data screen to ChangePasswordFragment, fills in the old, new and
 * confirmation fields, submits, and then checks the password the server holds.
 */
package app.changepassword

import account.openAccountDetails
import android.view.View
import android.widget.EditText
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R

/** Changing the password from the account data screen. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordFragmentTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun changingThePasswordReachesTheServer() {
        val details = app.openAccountDetails()
        // In this flow the bBack click is what replaces the details screen with
        // ChangePasswordFragment in frame_container.
        details.requireView().findViewById<View>(R.id.bBack).performClick()
        var screen: View? = null
        app.waitUntil { screen = (details.parentFragmentManager.findFragmentById(R.id.frame_container) as? ChangePasswordFragment)?.view; screen != null }
        screen!!.findViewById<EditText>(R.id.view_old_password).setText("Parking1!")
        screen!!.findViewById<EditText>(R.id.view_new_password).setText("Nova1234!")
        screen!!.findViewById<EditText>(R.id.view_new_password_confirmation).setText("Nova1234!")
        screen!!.findViewById<View>(R.id.view_submit_btn).performClick()
        // The server's account is fetched once, and its password is read again on each poll until
        // the submit has reached it.
        val ana = app.server.store().accountWithEmail("ana@example.com")
        app.waitUntil { ana.password() == "Nova1234!" }
        assertEquals("Nova1234!", ana.password())
    }
}
