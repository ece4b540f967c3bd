/*
 * Requests a password reset for Ana's e-mail and checks two things. The dialog must mention that
 * e-mail. The server's store must have recorded exactly one reset, for NIF 123456789.
 */
package pt.raldalix.vvestacionar.ui.recover_password

import android.view.View
import android.widget.EditText
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R

/** Asking for a new password by e-mail. */
@RunWith(RobolectricTestRunner::class)
class RecoverPasswordActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun anEmailOfAnAccountIsAcceptedAndTheScreenSaysSo() {
        app.start()
        val screen = Robolectric.buildActivity(RecoverPasswordActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.recover_password_email).setText("ana@example.com")
        screen.findViewById<View>(R.id.recover_password_button).performClick()
        val message = app.waitFor { app.dialogMessage() }
        // The message is passed as the assertion's text, so a failure shows what the dialog
        // actually said.
        assertTrue(message, message!!.contains("ana@example.com"))
        assertEquals(listOf("123456789"), app.server.store().passwordResetNifs())
    }
}
