/*
 * Checks that switching GPS off and back on while MainActivity is showing makes the app request
 * another location fix. The shadow LocationManager both toggles the provider and records requests,
 * so the test counts GPS requests before and after switching it back on.
 */
package pt.raldalix.vvestacionar.receiver

import android.location.LocationManager
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pt.raldalix.vvestacionar.ui.main.MainActivity

/** The device's location switched off and on while the app runs. */
@RunWith(RobolectricTestRunner::class)
class VVELocationReceiverTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun locationSwitchedBackOnWithTheMapInFrontAsksForAFix() {
        Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup()
        val location = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Runs the main-thread work queued by switching off before the count is taken.
        ShadowLooper.idleMainLooper()
        // Counted after switching off, so requests made at startup or on the off switch do not
        // enter the comparison.
        val before = location.getLocationRequests(LocationManager.GPS_PROVIDER).size
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        ShadowLooper.idleMainLooper()
        // Exactly one new GPS request after switching back on.
        assertEquals(before + 1, location.getLocationRequests(LocationManager.GPS_PROVIDER).size)
    }
}
