/*
 * Signs in, builds MainActivity and reads the name and email from the header of its navigation
 * drawer.
 */
package app.account2

import android.widget.TextView
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity
import pt.raldalix.vvestacionar.ui.main.views.estacionar_navigator.EstacionarNavigationView

/** The drawer header of the main screen. */
@RunWith(RobolectricTestRunner::class)
class AccountDrawerHeaderTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun showsTheAccountsShortNameAndEmail() {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().get()
        val header = main.findViewById<EstacionarNavigationView>(R.id.nav_view).navigationViewHeader
        val name = header.findViewById<TextView>(R.id.name)
        // The header fills in asynchronously, and it shows the short form Ana Silva where the
        // account data screen shows Ana Maria Silva.
        app.waitUntil { name.text.isNotEmpty() }
        assertEquals("Ana Silva", name.text.toString())
        assertEquals("ana@example.com", header.findViewById<TextView>(R.id.email).text.toString())
    }
}
