/*
 * Tests ConfigureAccountActivity, reached when Bruno signs in after his terms are marked accepted
 * on the server's account. One test waits for the confirm button and checks the preselected
 * contract. It then picks the second row for both reference and contract, types a nickname and
 * confirms. It checks that the main screen opens and that the server's account holds the chosen
 * contract, reference and nickname. The other test stops the server and presses back, expecting an
 * error dialog. openAsBruno is the shared entry for both tests.
 */
package pt.raldalix.vvestacionar.ui.configure_account

import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
    fun confirmingTheChosenContractAndReferenceOpensTheMainScreen() {
        val bruno = app.server.store().accountWithEmail("bruno@example.com")
        val screen = openAsBruno()
        val confirm = screen.findViewById<Button>(R.id.registerConfigureAccountButton)
        assertEquals("Confirmar", confirm.text.toString())
        // The preselected contract is read only after this wait, once the screen has finished
        // enabling its confirm button.
        app.waitUntil { confirm.isEnabled }
        assertEquals("2001", screen.findViewById<EditText>(R.id.registerConfigureAccountContract).text.toString())
        // Bruno has two of each: the picker's second row replaces the first.
        for (field in listOf(R.id.registerConfigureAccountReference, R.id.registerConfigureAccountContract)) {
            screen.findViewById<EditText>(field).performClick()
            // getChildAt(1) is the picker's second row. The list may not exist right after the
            // click, hence the safe call inside the wait and the !! after it.
            app.waitFor { screen.findViewById<RecyclerView>(R.id.pickElementList)?.getChildAt(1) }!!.performClick()
        }
        assertEquals(listOf("102", "2002"), listOf(R.id.registerConfigureAccountReference, R.id.registerConfigureAccountContract)
            .map { app.waitFor { screen.findViewById<EditText>(it) }!!.text.toString() })
        screen.findViewById<EditText>(R.id.parkingNicknameField).setText("Carro do Bruno")
        screen.findViewById<Button>(R.id.registerConfigureAccountButton).performClick()
        assertEquals(MainActivity::class.java.name, app.nextStarted(screen)?.component?.className)
        // The order is contract, reference, nickname, matching 2002 and 102 from the pickers and
        // the typed nickname.
        assertEquals(listOf("2002", "102", "Carro do Bruno"), listOf(bruno.vvmContract(), bruno.vvmSibsRef(), bruno.vvmAlias()))
    }

    @Test
    fun leavingWhileTheServerCannotBeReachedShowsTheError() {
        val screen = openAsBruno()
        app.waitUntil { screen.findViewById<Button>(R.id.registerConfigureAccountButton).isEnabled }
        // The server is stopped only after the screen has loaded, so the error comes from leaving
        // the screen and not from loading it.
        app.server.stop()
        screen.onBackPressed()
        assertNotNull(app.waitFor { app.dialogMessage() })
    }

    /** Bruno, whose terms are accepted, signs in: the screen that configures his account. */
    private fun openAsBruno(): ConfigureAccountActivity {
        val bruno = app.server.store().accountWithEmail("bruno@example.com")
        // rgpdAccepted is set by reflection on the server's account object; without it, Bruno's
        // sign-in leads to the consent screens instead of this one.
        bruno.javaClass.getDeclaredField("rgpdAccepted").apply { isAccessible = true }.set(bruno, true)
        val intent = app.signIn("bruno@example.com", "Parking2!")
        assertEquals(ConfigureAccountActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(ConfigureAccountActivity::class.java, intent).setup().get()
    }
}
