/*
 * Exercises the news list of the signed-in main screen under Robolectric: opening an item, swiping
 * one away, dismissing all, and undoing the dismiss. Each test first opens the list through
 * openNews and waits for its rows. It then acts on real views or sends touch events, and reads the
 * result from the server through main.newsOnServer. Every check polls with waitFor or waitUntil,
 * because requests finish asynchronously. The main looper is advanced by hand where timing
 * matters, namely the row's click interval and the snackbar's lifetime.
 */
package di.parkingsession

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.whatsnew.ui.WhatsNewItem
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
import whatsnew.ui.WhatsNewAdapter
import java.time.Duration

/** The news, opened from the drawer header's badge. */
@RunWith(RobolectricTestRunner::class)
class CynoTiaFragmentTest {
    /**
     * A new MainScreen per test. Its activity is only built on first use.
     */
    private val main = MainScreen()

    @After
    fun stop() = main.app.stop()

    @Test
    fun openingNewsShowsItsDetailAndMarksItRead() {
        val list = openNews()
        val title = "Novo parque nos Restauradores"
        val row = main.app.waitFor { main.rowShowing(list, title) }!!
        // The row takes one click in two seconds of the device's uptime (SafeClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        row.findViewById<View>(R.id.llForeground).performClick()

        // Robolectric does not launch the started activity, so the test takes its intent and
        // builds the detail activity from it.
        val intent = main.app.nextStarted(main.activity)!!
        assertEquals(CynoTiaDetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(CynoTiaDetailActivity::class.java, intent).setup().get()
        assertEquals("Praça dos Restauradores, Lisboa",
            main.app.waitFor { detail.findViewById<TextView>(R.id.tvLocation).text.toString().ifEmpty { null } })
        assertEquals(title, detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        // takeIf ends the wait only once the server reports "Lida", not while the item still reads
        // "Nova".
        assertEquals("Lida", main.app.waitFor { main.newsOnServer()[title]?.takeIf { it == "Lida" } })
    }

    @Test
    fun swipingANewsItemAwayDeletesItOnTheServer() {
        val list = openNews()
        val row = main.app.waitFor { main.rowShowing(list, "Novo parque nos Restauradores") }!!
        // Dragged across the row towards its start, as a finger does.
        val y = row.top + row.height / 2f
        // All the gesture's events share this down time, and their event times count from it.
        val start = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, list.width - 10f, y, 0))
        // Ten moves 10 ms apart, each a tenth of the width further left. At i = 5, x is half the
        // width, and at i = 10, x is 0.
        for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(start, start + 10L * i, MotionEvent.ACTION_MOVE, list.width * (1 - i / 10f), y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 0f, y, 0))
        // Runs one second of main-looper work queued by the swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val others = mapOf("Prolongue o estacionamento" to "Nova", "Passe semanal com desconto" to "Nova")
        // The wait ends only when exactly two items remain: the swiped title is gone and the other
        // two are still "Nova".
        assertEquals(others, main.app.waitFor { main.newsOnServer().takeIf { it.size == 2 } })
    }

    @Test
    fun dismissingAllMarksThemReadAndItsUndoMarksThemNewAgain() {
        openNews()
        main.app.waitFor { main.view<View>(R.id.tvDismiss) }!!.performClick()
        // Dismissing marks every item read, so the set of statuses collapses to {"Lida"}.
        assertEquals(setOf("Lida"), main.app.waitFor { main.newsOnServer().values.toSet().takeIf { it == setOf("Lida") } })
        main.app.waitFor { main.view<View>(R.id.snackbar_action) }!!.performClick()
        // The snackbar's undo brings every item back to "Nova".
        assertEquals(setOf("Nova"), main.app.waitFor { main.newsOnServer().values.toSet().takeIf { it == setOf("Nova") } })
    }

    @Test
    fun undoingADismissThatFoundNothingNewChangesNothing() {
        val list = openNews()
        main.app.waitFor { main.view<View>(R.id.tvDismiss) }!!.performClick()
        // Waits for both the server and the list, so the second dismiss starts with nothing marked
        // new.
        main.app.waitFor { main.newsOnServer().values.toSet().takeIf { it == setOf("Lida") } }!!
        // check throws IllegalStateException if the wait gives up.
        check(main.app.waitUntil { (list.adapter as WhatsNewAdapter).getItems().none { it is WhatsNewItem.Notification && it.kind == WhatsNewItem.Notification.NotificationKind.NEW } })
        // The first snackbar has gone by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        main.view<View>(R.id.tvDismiss)!!.performClick()
        main.app.waitFor { main.view<View>(R.id.snackbar_action) }!!.performClick()
        // idle() runs everything queued, so any request sent by the undo has happened before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // The undo of a dismiss that changed nothing leaves all items read.
        assertEquals(setOf("Lida"), main.newsOnServer().values.toSet())
    }

    /** Opens the news from the drawer header's badge; their list. */
    private fun openNews(): RecyclerView {
        // The badge sits in the navigation view's header, not in its menu.
        main.activity.findViewById<EstacionarNavigationView>(R.id.nav_view).navigationViewHeader
            .findViewById<View>(R.id.badge).performClick()
        return main.app.waitFor { main.view<RecyclerView>(R.id.rvCynoTia) }!!
    }
}
