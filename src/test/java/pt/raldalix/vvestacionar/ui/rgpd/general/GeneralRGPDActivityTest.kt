/*
 * Follows Bruno's first sign-in, which leads to OperatorRGPDActivity. It then starts the app again
 * to reach GeneralRGPDActivity and accepts there. Finally it checks both the next screen and the
 * consent stored on the server.
 */
package pt.raldalix.vvestacionar.ui.rgpd.general

import android.widget.Button
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.configure_account.ConfigureAccountActivity
import pt.raldalix.vvestacionar.ui.rgpd.operator.OperatorRGPDActivity

/** The consent screen of a first sign-in (login answers -4, then -3 once the terms are accepted). */
@RunWith(RobolectricTestRunner::class)
class GeneralRGPDActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun acceptingTheTermsOpensTheAccountConfiguration() {
        assertEquals(OperatorRGPDActivity::class.java.name, app.signIn("bruno@example.com", "Parking2!")?.component?.className)
        // start() after the sign-in returns the screen the app opens first; for Bruno, whose terms
        // are not yet accepted, that is the general consent screen.
        val intent = app.start()
        assertEquals(GeneralRGPDActivity::class.java.name, intent?.component?.className)
        val rgpd = Robolectric.buildActivity(GeneralRGPDActivity::class.java, intent).setup().get()
        val accept = rgpd.findViewById<Button>(R.id.rgpd_consents_actvity_accept)
        assertEquals("Aceitar", accept.text.toString())
        accept.performClick()
        assertEquals(ConfigureAccountActivity::class.java.name, app.nextStarted(rgpd)?.component?.className)
        // The consent is read from the server's account, so the acceptance must have reached the
        // server and not only changed the screen.
        assertEquals(true, app.server.store().accountWithEmail("bruno@example.com").rgpdAccepted())
    }
}
