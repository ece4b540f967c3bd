/*
 * Checks the logout in MainActivity's drawer. Confirming it relaunches at SplashActivity and
 * empties the reminders. Because the wizard is marked as seen, the relaunch leads on to
 * AuthActivity. The old token is then refused by the server's GetSessions. Cancelling closes the
 * dialog, starts nothing and leaves the token working. logout opens the confirmation that both
 * tests act on.
 */
package pt.raldalix.vvestacionar.ui.main

import android.view.View
import app.prefs.ParkingAppPreferences
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pt.maksu.vvm.R
import pt.raldalix.domain.model.AppUsage
import pt.raldalix.vvestacionar.ui.auth.AuthActivity
import pt.raldalix.vvestacionar.ui.main.views.estacionar_navigator.EstacionarNavigationView
import pt.raldalix.vvestacionar.ui.splash_screen.SplashActivity
import ui.SharedPreferencesStorage

/** The main screen's shell: the drawer's logout. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun logoutFromTheDrawerEndsTheSessionOnTheServerAndItsReminders() {
        // A parking of 3,600,000 ms (one hour) gives the app four reminders to set, so their
        // removal at logout can be checked.
        app.startParking(3_600_000)
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().get()
        // This user went through the wizard at the first start.
        SharedPreferencesStorage(main).setAppUsage(AppUsage(hasSeenSplashScreen = true))
        // The token is kept before logout so the test can show afterwards that the server no
        // longer accepts it.
        val token = ParkingAppPreferences(main).getUserToken()
        // check fails the test right here if the wait gives up, instead of letting a later
        // assertion fail less clearly.
        check(app.waitUntil { app.reminders().size == 4 })
        logout(main).findViewById<View>(R.id.primaryButton).performClick()
        // The app starts again, at the login screen, with the session ended and no reminder left.
        val relaunch = app.nextStarted(main)!!
        assertEquals(SplashActivity::class.java.name, relaunch.component?.className)
        check(app.waitUntil { app.reminders().isEmpty() })
        val next = app.nextStarted(Robolectric.buildActivity(SplashActivity::class.java, relaunch).setup().get())
        assertEquals(AuthActivity::class.java.name, next?.component?.className)
        // runCatching turns the call's exception into a failure result; a call with the ended
        // session's token is expected to throw.
        assertTrue(runCatching { app.call("GetSessions", token, "{}") }.isFailure)
    }

    @Test
    fun cancellingTheLogoutKeepsTheSession() {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().get()
        val token = ParkingAppPreferences(main).getUserToken()
        val confirmation = logout(main)
        confirmation.findViewById<View>(R.id.negativeButton).performClick()
        assertFalse(confirmation.isShowing)
        // Running the main looper's pending tasks first means any start posted by the cancel would
        // show up before the null check.
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(main).nextStartedActivity)
        // Called without runCatching: if the session had ended, the exception would fail the test.
        app.call("GetSessions", token, "{}")
    }

    /** Logout in the drawer; its confirmation. */
    private fun logout(main: MainActivity) = main.findViewById<EstacionarNavigationView>(R.id.nav_view).menu
        .performIdentifierAction(R.id.logout, 0).let { ShadowDialog.getLatestDialog() }
}
