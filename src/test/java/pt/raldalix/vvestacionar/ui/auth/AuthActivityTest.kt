package pt.raldalix.vvestacionar.ui.auth

import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
    fun aWrongPasswordShowsTheServersMessageOnTheLoginScreen() {
        assertNull(app.signIn(password = "Wrong1!"))
        assertEquals("Credenciais inválidas", app.dialogMessage())
    }
}
