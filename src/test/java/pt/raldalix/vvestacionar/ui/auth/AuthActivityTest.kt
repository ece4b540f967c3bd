/*
 * Exercises the login screen under Robolectric against the app run through RunningApp. A
 * successful sign-in leads to MainActivity. The test also checks the screen's hints and button
 * label, and that a single LoginFragment is left after recreation. A wrong password starts no next
 * screen and shows the server's refusal.
 */
package pt.raldalix.vvestacionar.ui.auth

import android.widget.TextView
import app.ui.RunningApp
import login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity

/** Signing in on the login screen. */
@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun signInOpensTheMainScreen() {
        assertEquals(MainActivity::class.java.name, app.signIn()?.component?.className)
    }

    @Test
    fun theLoginScreenSaysWhatItsFieldsTakeAndItsButtonDoes() {
        app.start()
        // start() comes first so the activity is built inside the running app; setup() then takes
        // it through create, start and resume.
        val login = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        assertEquals("Email", login.findViewById<TextView>(R.id.login_screen_username_edit_text).hint)
        assertEquals("Palavra-passe", login.findViewById<TextView>(R.id.login_screen_password_edit_text).hint)
        assertEquals("Entrar", login.findViewById<TextView>(R.id.login_screen_start_login).text)
    }

    @Test
    fun turningTheDeviceKeepsOneLoginScreen() {
        app.start()
        // recreate() destroys and rebuilds the activity as a configuration change would. A count
        // of exactly one catches a LoginFragment added again on top of the restored one.
        val login = Robolectric.buildActivity(AuthActivity::class.java).setup().recreate().get()
        assertEquals(1, login.supportFragmentManager.fragments.count { it is LoginFragment })
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageOnTheLoginScreen() {
        // A null from signIn is read as no screen being started after the refused login.
        assertNull(app.signIn(password = "Wrong1!"))
        assertEquals("Credenciais inválidas", app.dialogMessage())
    }
}
