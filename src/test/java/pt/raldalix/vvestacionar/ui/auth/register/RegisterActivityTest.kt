/*
 * Drives registration by fiscal number from the login screen through RegisterActivity against the
 * running app's server. The first test follows the whole path. The NIF is entered and Continuar
 * pressed, then the masked destination of the mailed code appears. The code is read back from the
 * server's store and the registration is completed by a direct call. A first sign-in then leads to
 * the operator consent screen. The second test checks two refusals, each as the dialog's text and
 * as the message the app reports, and that declining the second one closes the screen.
 */
package pt.raldalix.vvestacionar.ui.auth.register

import android.view.View
import android.widget.Button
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
import org.robolectric.shadows.ShadowDialog
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.auth.AuthActivity
import pt.raldalix.vvestacionar.ui.rgpd.operator.OperatorRGPDActivity

/** Registering by fiscal number, from the login screen, and the server's refusals. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun theLoginScreenOpensRegisterWhoseMailedCodeGivesAnAccountThatSignsIn() {
        app.start()
        val login = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_screen_register).performClick()
        // The intent the click started is read back and passed on, so RegisterActivity is built
        // exactly as that click would have launched it.
        val intent = app.nextStarted(login)
        assertEquals(RegisterActivity::class.java.name, intent?.component?.className)
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        register.findViewById<EditText>(R.id.registerFragmentNIF).setText("345678901")
        val next = register.findViewById<Button>(R.id.registerFragmentContinue)
        assertEquals("Continuar", next.text.toString())
        next.performClick()
        // The destination text stays empty until the server answers; ifEmpty turns that into null,
        // so the wait has nothing to return until the text is filled.
        val destination = app.waitFor {
            register.findViewById<TextView>(R.id.insertCodeDestination).text.toString().ifEmpty { null }
        }
        assertEquals("c***@example.com", destination)
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.registerCodeView).visibility)

        // The customer completes the registration with the mailed code, as the sign-up page does.
        val code = app.server.store().account("345678901").pendingCode()
        app.call("CompleteRegistration", body = """{"FiscalNumber":"345678901","Code":"$code","Password":"Parking3!"}""")
        // A first sign-in: the consents come next.
        assertEquals(OperatorRGPDActivity::class.java.name, app.signIn("carla@example.com", "Parking3!")?.component?.className)
    }

    @Test
    fun aNewClientIsAskedToJoinAndAnExistingAccountIsSentBack() {
        app.start()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // Enters a NIF, presses Continuar and waits for the reported message. It pairs that
        // message with the text of the latest dialog, so each refusal is checked both as what the
        // user reads and as what was reported.
        fun refusal(nif: String): List<String?> {
            register.findViewById<EditText>(R.id.registerFragmentNIF).setText(nif)
            register.findViewById<View>(R.id.registerFragmentContinue).performClick()
            val message = app.waitFor { app.dialogMessage() }
            return listOf(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertDialogMessage).text.toString(), message)
        }
        assertEquals(listOf("Ainda não é cliente Via Verde. Quer aderir?", "NIF sem contrato: cliente novo"), refusal("999999990"))
        // Declining the first refusal leaves the screen open for the second NIF; declining the
        // second finishes it, as the isFinishing assertion below checks.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negativeButton).performClick()
        assertEquals(listOf("Aviso", "Já existe conta para este NIF"), refusal("123456789"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negativeButton).performClick()
        assertTrue(register.isFinishing)
    }
}
