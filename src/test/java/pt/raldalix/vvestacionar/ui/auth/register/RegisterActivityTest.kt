package pt.raldalix.vvestacionar.ui.auth.register

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R

/** Registering a known customer by fiscal number. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun fiscalNumberSendsTheRegistrationCodeAndTheCompletedRegistrationOpensTheAccount() {
        app.start()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.registerFragmentNIF).setText("345678901")
        register.findViewById<View>(R.id.registerFragmentContinue).performClick()
        val destination = app.waitFor {
            register.findViewById<TextView>(R.id.insertCodeDestination).text.toString().ifEmpty { null }
        }
        assertEquals("c***@example.com", destination)
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.registerCodeView).visibility)

        // The customer completes the registration with the mailed code, as the sign-up page does.
        val code = app.server.store().account("345678901").pendingCode()
        val body = """{"FiscalNumber":"345678901","Code":"$code","Password":"Parking3!"}"""
        val answer = app.call("CompleteRegistration", body = body).toString()
        assertTrue(answer, !answer.contains("ErrorCode"))
        assertEquals("Parking3!", app.server.store().account("345678901").password())
    }
}
