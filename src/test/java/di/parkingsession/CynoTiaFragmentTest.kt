package di.parkingsession

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import history2.MainScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.views.estacionar_navigator.EstacionarNavigationView
import pt.raldalix.vvestacionar.ui.whats_news_detail.CynoTiaDetailActivity
import java.time.Duration

/** The news, opened from the drawer header's badge. */
@RunWith(RobolectricTestRunner::class)
class CynoTiaFragmentTest {
    private val main = MainScreen()

    @After
    fun stop() = main.app.stop()

    @Test
    fun openingNewsShowsItsDetailAndMarksItRead() {
        main.activity.findViewById<EstacionarNavigationView>(R.id.nav_view).navigationViewHeader
            .findViewById<View>(R.id.badge).performClick()
        val title = "Novo parque nos Restauradores"
        val row = main.app.waitFor { main.rowShowing(main.view<RecyclerView>(R.id.rvCynoTia), title) }!!
        // The row takes one click in two seconds of the device's uptime (SafeClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        row.findViewById<View>(R.id.llForeground).performClick()

        val intent = main.app.nextStarted(main.activity)!!
        assertEquals(CynoTiaDetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(CynoTiaDetailActivity::class.java, intent).setup().get()
        assertEquals("Praça dos Restauradores, Lisboa",
            main.app.waitFor { detail.findViewById<TextView>(R.id.tvLocation).text.toString().ifEmpty { null } })
        assertEquals(title, detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Lida", main.app.waitFor { main.newsOnServer()[title]?.takeIf { it == "Lida" } })
    }
}
