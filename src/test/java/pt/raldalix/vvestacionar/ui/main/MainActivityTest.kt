package pt.raldalix.vvestacionar.ui.main

import android.view.View
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.views.estacionar_navigator.EstacionarNavigationView
import pt.raldalix.vvestacionar.ui.splash_screen.SplashActivity
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity

/** The main screen's shell: the drawer's logout. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun logoutFromTheDrawerEndsTheSessionAndItsReminders() {
        app.call("Parking", app.token(), """{"PolygonId":1001,"LicensePlate":"AA-00-AA","Duration":3600000}""")
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().get()
        check(app.waitUntil { app.reminders().size == 4 })
        main.findViewById<EstacionarNavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.logout, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primaryButton).performClick()
        // The app starts again, signed out (this user skipped the wizard, which comes first), with no reminder left.
        val relaunch = app.nextStarted(main)!!
        assertEquals(SplashActivity::class.java.name, relaunch.component?.className)
        check(app.waitUntil { app.reminders().isEmpty() })
        val next = app.nextStarted(Robolectric.buildActivity(SplashActivity::class.java, relaunch).setup().get())
        assertEquals(WizardActivity::class.java.name, next?.component?.className)
    }
}
