/*
 * Drives MainActivity under Robolectric from a signed-in start to the account data screen and
 * returns the fragment shown there. Each click is followed by a RunningApp.waitUntil poll, because
 * the settings list and the next fragment only appear after the click has been handled.
 */
package account

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.account.details.AccountDetailsFragment
import app.ui.RunningApp
import com.google.android.material.navigation.NavigationView
import org.robolectric.Robolectric
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity

/** Signs in and opens the account data the way the user does: drawer Settings, then its first row. */
fun RunningApp.openAccountDetails(email: String = "ana@example.com", password: String = "Parking1!"): Fragment {
    val main = Robolectric.buildActivity(MainActivity::class.java, signIn(email, password)).setup().get()
    main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
    val rows = main.findViewById<View>(R.id.frame_container)
    var settings: RecyclerView? = null
    // The list is looked up again on each poll, since it exists only once the settings fragment is
    // in frame_container; if the wait ends with no bound row, the `!!` below fails the test there.
    waitUntil { settings = rows.findViewById(R.id.settingsList); settings?.findViewHolderForAdapterPosition(0) != null }
    settings!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    var details: Fragment? = null
    waitUntil { details = main.supportFragmentManager.findFragmentById(R.id.frame_container); details is AccountDetailsFragment }
    return details!!
}
