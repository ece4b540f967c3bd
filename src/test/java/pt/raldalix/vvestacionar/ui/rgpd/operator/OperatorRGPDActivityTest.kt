/*
 * Signs Ana in and clears her operator consent on the server. It then accepts the consent on
 * OperatorRGPDActivity and checks the checkbox and button texts, the RESULT_OK it returns, and the
 * consent stored on the server.
 */
package pt.raldalix.vvestacionar.ui.rgpd.operator

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.maksu.vvm.R

/** The operator's data-sharing consent, given by a signed-in customer (as before parking in the operator's zone). */
@RunWith(RobolectricTestRunner::class)
class OperatorRGPDActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun acceptingRecordsTheConsentAndReturnsOk() {
        app.signIn()
        val ana = app.server.store().account("123456789")
        // operatorConsent is cleared by reflection, so the last assertion only passes if the
        // acceptance sets it again.
        ana.javaClass.getDeclaredField("operatorConsent").apply { isAccessible = true }.set(ana, false)
        val consent = Robolectric.buildActivity(OperatorRGPDActivity::class.java).setup().get()
        val box = consent.findViewById<CheckBox>(R.id.cbOperatorAccept)
        val accept = consent.findViewById<Button>(R.id.operator_rgpd_accept)
        assertEquals(listOf("Aceito partilhar os meus dados com a EMEL.", "Aceitar"), listOf(box.text.toString(), accept.text.toString()))
        box.isChecked = true
        accept.performClick()
        // This wait's result is not checked; the result-code assertion below reports the failure
        // if the screen never finished.
        app.waitUntil { consent.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(consent).resultCode)
        assertEquals(true, ana.operatorConsent())
    }
}
