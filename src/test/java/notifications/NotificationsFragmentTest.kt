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

    @Test
    fun remindersFollowTheSettings() {
        // A 60-minute session, started from another device, has its reminders set when the map shows it.
        val id = main.app.startParking(3_600_000)
        main.activity.findViewById<EstacionarNavigationView>(R.id.nav_view).navigationViewHeader
            .findViewById<View>(R.id.badge).performClick()
        check(main.app.waitUntil { main.app.reminders().size == 4 })
        openSettings()
        // "Estacionamento terminado" off.
        rows().getChildAt(1).findViewById<View>(R.id.notificationSwitch).performClick()
        check(main.app.waitUntil { main.app.reminders().size == 3 })
        assertEquals(listOf("100$id", "200$id", "300$id"), main.app.reminders())
        // "10 minutos antes" off, then on again.
        val tenMinutes = { rows().getChildAt(0).let { it as ViewGroup }.getChildAt(2).findViewById<View>(R.id.itemCheckBox) }
        tenMinutes().performClick()
        check(main.app.waitUntil { main.app.reminders() == listOf("100$id", "300$id") })
        tenMinutes().performClick()
        check(main.app.waitUntil { main.app.reminders().size == 3 })
        assertEquals(listOf("100$id", "200$id", "300$id"), main.app.reminders())
    }

    /** The settings screen (opened from the news screen when it is not showing): its first group's switch. */
    private fun openSettings(): SwitchCompat = rows().getChildAt(0).findViewById(R.id.notificationSwitch)

    /** The settings screen's rows (opened from the news screen when it is not showing). */
    private fun rows(): ViewGroup {
        if (main.view<View>(R.id.ll_rows) == null) main.app.waitFor { main.view<View>(R.id.btnNotifications) }!!.performClick()
        return main.app.waitFor { main.view<ViewGroup>(R.id.ll_rows)?.takeIf { it.childCount > 0 } }!!
    }
}
