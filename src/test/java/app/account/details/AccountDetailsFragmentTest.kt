/*
 * Opens the account data screen through the drawer and settings for the default account, and
 * checks the name and email it shows.
 */
package app.account.details

import account.openAccountDetails
import android.widget.TextView
import app.ui.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R

/** The account data screen, opened from the settings. */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsFragmentTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun showsTheSignedInUsersNameAndEmail() {
        val view = app.openAccountDetails().requireView()
        val name = view.findViewById<TextView>(R.id.tvUserName)
        // The name is filled in after the screen appears, so it is polled; Ana Maria Silva is the
        // full name.
        app.waitUntil { name.text.isNotEmpty() }
        assertEquals("Ana Maria Silva", name.text.toString())
        assertEquals("ana@example.com", view.findViewById<TextView>(R.id.tvUserMail).text.toString())
    }
}
