package history2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R

/** The parking history, opened from the drawer. */
@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    private val main = MainScreen()

    @After
    fun stop() = main.app.stop()

    @Test
    fun listsTheAccountsPastSessions() {
        main.parkBeforehand()
        main.open(R.id.nav_history)
        // Two labels, each joining a plate and a vehicle name with " | ". The pass parked last
        // comes first.
        assertEquals(listOf("11-BB-22 | Carrinha", "AA-00-AA | Carro"), main.app.waitFor { plates().takeIf { it.size == 2 } })
    }

    private fun plates(): List<String> {
        // Returns an empty list until the RecyclerView exists, so the wait above keeps polling
        // instead of failing.
        val list = main.view<RecyclerView>(R.id.historyRecyclerView) ?: return emptyList()
        // Only rows laid out on screen are read. Children without a plate view are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.historicPlate)?.text?.toString() }
    }
}
