package notifications

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import history2.MainScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.views.estacionar_navigator.EstacionarNavigationView

/** The notification settings, opened from the news screen. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    private val main = MainScreen()

    @After
    fun stop() = main.app.stop()

    @Test
    fun aChangedSettingIsKept() {
        main.activity.findViewById<EstacionarNavigationView>(R.id.nav_view).navigationViewHeader
            .findViewById<View>(R.id.badge).performClick()
        val switch = openSettings()
        val before = switch.isChecked
        switch.performClick()
        // Saved, the stored settings are drawn again.
        main.app.waitFor { openSettings().takeIf { it !== switch } }!!
        main.activity.onBackPressed()
        main.app.waitFor { main.view<View>(R.id.btnNotifications)?.takeIf { main.view<View>(R.id.ll_rows) == null } }!!
        assertEquals(!before, openSettings().isChecked)
    }

    /** The settings screen (opened from the news screen when it is not showing): its first group's switch. */
    private fun openSettings(): SwitchCompat {
        if (main.view<View>(R.id.ll_rows) == null) main.app.waitFor { main.view<View>(R.id.btnNotifications) }!!.performClick()
        return main.app.waitFor { main.view<ViewGroup>(R.id.ll_rows)?.takeIf { it.childCount > 0 } }!!
            .getChildAt(0).findViewById(R.id.notificationSwitch)
    }
}
