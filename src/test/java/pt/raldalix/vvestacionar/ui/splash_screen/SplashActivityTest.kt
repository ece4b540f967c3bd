package pt.raldalix.vvestacionar.ui.splash_screen

import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity

/** The app as it starts: the Application, the splash screen and the start-up checks against the server. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun firstStartOpensTheWizard() {
        assertEquals(WizardActivity::class.java.name, app.start()?.component?.className)
    }
}
