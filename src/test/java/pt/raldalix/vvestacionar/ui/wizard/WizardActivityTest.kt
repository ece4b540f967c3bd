/*
 * Starts the app for the first time and follows the onboarding wizard it opens. The test collects
 * the title of every pager page, presses continue, and checks that the login screen opens both
 * then and on the next start. It reuses the intent that RunningApp returned to build
 * WizardActivity under Robolectric.
 */
package pt.raldalix.vvestacionar.ui.wizard

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.auth.AuthActivity

/** The onboarding wizard at the first start. */
@RunWith(RobolectricTestRunner::class)
class WizardActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun firstStartPagesThroughTheWizardToTheLoginScreenAndTheNextStartSkipsIt() {
        val opened = app.start()
        assertEquals(WizardActivity::class.java.name, opened?.component?.className)
        val wizard = Robolectric.buildActivity(WizardActivity::class.java, opened).setup().get()
        val pager = wizard.findViewById<ViewPager>(R.id.vp_wizard)
        // ViewPager keeps its neighbouring pages attached, so selecting each page yields several
        // titles with repeats; comparing them as a set absorbs the repeats.
        val titles = (0 until pager.adapter!!.count).flatMap { page ->
            pager.currentItem = page
            // Runs the posted layout work so the selected page's views exist before their titles
            // are read.
            ShadowLooper.idleMainLooper()
            (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.wizardPageTitle).text.toString() }
        }
        assertEquals(setOf("Estacionar", "Prolongar", "Localizar"), titles.toSet())
        wizard.findViewById<View>(R.id.btn_wizard_continue).performClick()
        assertEquals(AuthActivity::class.java.name, app.nextStarted(wizard)?.component?.className)
        // A second start on the same RunningApp, after the wizard was finished, must open
        // AuthActivity directly.
        assertEquals(AuthActivity::class.java.name, app.start()?.component?.className)
    }
}
