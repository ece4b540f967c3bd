package pt.raldalix.vvestacionar.ui.configure_account

import android.widget.Button
import android.widget.EditText
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity

/** Configuring the parking account of a first sign-in whose terms are accepted (login answers -3). */
@RunWith(RobolectricTestRunner::class)
class ConfigureAccountActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun confirmingTheContractAndReferenceOpensTheMainScreen() {
        val bruno = app.server.store().accountWithEmail("bruno@example.com")
        bruno.javaClass.getDeclaredField("rgpdAccepted").apply { isAccessible = true }.set(bruno, true)
        val intent = app.signIn("bruno@example.com", "Parking2!")
        assertEquals(ConfigureAccountActivity::class.java.name, intent?.component?.className)
        val screen = Robolectric.buildActivity(ConfigureAccountActivity::class.java, intent).setup().get()
        val confirm = screen.findViewById<Button>(R.id.registerConfigureAccountButton)
        assertEquals("Confirmar", confirm.text.toString())
        app.waitUntil { confirm.isEnabled }
        assertEquals("2001", screen.findViewById<EditText>(R.id.registerConfigureAccountContract).text.toString())
        screen.findViewById<EditText>(R.id.parkingNicknameField).setText("Carro do Bruno")
        confirm.performClick()
        assertEquals(MainActivity::class.java.name, app.nextStarted(screen)?.component?.className)
        assertEquals(listOf("2001", "101", "Carro do Bruno"), listOf(bruno.vvmContract(), bruno.vvmSibsRef(), bruno.vvmAlias()))
    }
}
