/*
 * Opens the settings screen from the drawer and checks each legal row. Every row must load its
 * address in the content WebView, and back must return to the list before the next row.
 */
package app.settings

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import history2.MainScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.maksu.vvm.R

/** The settings screen, from the drawer. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val main = MainScreen()

    @After
    fun stop() = main.app.stop()

    @Test
    fun theLegalPagesOpenAtTheirAddresses() {
        main.open(R.id.nav_settings)
        for ((row, address) in listOf("Privacidade" to "http://localhost:8080/privacy-policy",
                "Termos e condições" to "http://localhost:8080/terms", "Condições de utilização" to "http://localhost:8080/conditions")) {
            // The legal rows end the list.
            main.app.waitFor { main.view<RecyclerView>(R.id.settingsList) }!!.scrollToPosition(5)
            // waitFor keeps running the main looper until the row is shown, because the screen
            // fills from server answers on other threads.
            main.app.waitFor { main.rowShowing(main.view<RecyclerView>(R.id.settingsList), row) }!!.performClick()
            val page = main.app.waitFor { main.view<WebView>(R.id.wvContent)?.let { shadowOf(it).lastLoadedUrl } }
            assertEquals(address, page)
            // Back returns to the settings list, so the next row can be found.
            main.activity.onBackPressed()
        }
    }
}
