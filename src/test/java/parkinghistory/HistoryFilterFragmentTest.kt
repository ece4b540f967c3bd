package parkinghistory

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import history2.MainScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.maksu.vvm.R

/** The history filter, opened from the history's menu. */
@RunWith(RobolectricTestRunner::class)
class HistoryFilterFragmentTest {
    private val main = MainScreen()

    @After
    fun stop() = main.app.stop()

    @Test
    fun passesOnlyNarrowTheHistory() {
        main.parkBeforehand()
        main.open(R.id.nav_history)
        main.app.waitFor { plates().takeIf { it.size == 2 } }!!
        shadowOf(main.activity).clickMenuItem(R.id.filterHistoryAction)
        main.app.waitFor { main.view<AppCompatSpinner>(R.id.filterType) }!!.setSelection(2)
        main.app.waitFor { main.view<View>(R.id.back) }!!.performClick()
        assertEquals(listOf("11-BB-22 | Carrinha"), main.app.waitFor { plates().takeIf { it.size == 1 } })
    }

    private fun plates(): List<String> {
        val list = main.view<RecyclerView>(R.id.historyRecyclerView) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.historicPlate)?.text?.toString() }
    }
}
