/*
 * Drives the history filter opened from the history screen's menu: its type spinner, its date
 * pickers with reset, and its vehicle picker with search. Sessions are made on the server through
 * main.app calls, sometimes with the server clock moved. Results are read either from the rows on
 * screen (plates) or from the adapter's whole data (sessions). Closing the filter with back makes
 * the history reload, so each check polls with waitFor until the expected list appears.
 */
package parkinghistory

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import history.HistoryAdapter
import history2.MainScreen
import historymodels.ParkingHistoryItemModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pt.maksu.vvm.R
import java.util.Calendar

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
        // Both sessions are shown before filtering, so any later narrowing comes from the filter.
        main.app.waitFor { plates().takeIf { it.size == 2 } }!!
        shadowOf(main.activity).clickMenuItem(R.id.filterHistoryAction)
        // Position 2 is the type expected to keep only the day pass of 11-BB-22.
        main.app.waitFor { main.view<AppCompatSpinner>(R.id.filterType) }!!.setSelection(2)
        main.app.waitFor { main.view<View>(R.id.back) }!!.performClick()
        assertEquals(listOf("11-BB-22 | Carrinha"), main.app.waitFor { plates().takeIf { it.size == 1 } })
    }

    @Test
    fun pickedDatesCoverWholeDaysAndResetCoversAllOfToday() {
        // Yesterday with the van, today with the car.
        main.app.server.store().advanceClock(-24 * 3_600_000L)
        // Parked while the server clock is a day behind, so this session is dated yesterday.
        parkAndStop("11-BB-22")
        // The clock is set back to today before the car parks.
        main.app.server.store().advanceClock(24 * 3_600_000L)
        parkAndStop("AA-00-AA")
        main.open(R.id.nav_history)
        // sessions() reads the adapter, so both sessions count even if one row is off screen.
        main.app.waitFor { sessions()?.takeIf { it.size == 2 } }!!
        shadowOf(main.activity).clickMenuItem(R.id.filterHistoryAction)
        pickToday(R.id.actionFromDate)
        // Picking today for both ends must still admit a session parked later today, so the range
        // runs to the end of the day.
        pickToday(R.id.actionToDate)
        // Parked again later today, after the dates were picked.
        parkAndStop("AA-00-AA")
        main.view<View>(R.id.back)!!.performClick()
        val today = listOf("AA-00-AA", "AA-00-AA")
        // The car's two sessions from today, newest first. Yesterday's van session is outside the
        // range.
        assertEquals(today, main.app.waitFor { sessions()?.takeIf { it == today } })
        // Reset: the last 30 days to the end of today, with one more parking after it.
        shadowOf(main.activity).clickMenuItem(R.id.filterHistoryAction)
        main.app.waitFor { main.view<View>(R.id.reset) }!!.performClick()
        // This parking starts after the reset, so it appears below only if the reset range ends at
        // the end of today rather than at the time of the reset.
        parkAndStop("AA-00-AA")
        main.view<View>(R.id.back)!!.performClick()
        val all = listOf("AA-00-AA", "AA-00-AA", "AA-00-AA", "11-BB-22")
        // All four sessions, newest first. Yesterday's van session comes last, since it lies
        // within the last 30 days.
        assertEquals(all, main.app.waitFor { sessions()?.takeIf { it == all } })
    }

    @Test
    fun aVehicleFoundBySearchInThePickerNarrowsTheHistory() {
        main.open(R.id.nav_history)
        shadowOf(main.activity).clickMenuItem(R.id.filterHistoryAction)
        main.app.waitFor { main.view<View>(R.id.actionVehicle) }!!.performClick()
        // Waits until the picker shows at least two vehicles before searching.
        main.app.waitFor { main.view<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.getChildAt(1) }!!
        // Only 11-BB-22 matches "11-BB", so the list shrinks to a single row.
        main.view<EditText>(R.id.vehiclesFragmentSearch)!!.setText("11-BB")
        main.app.waitFor { main.view<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.takeIf { it.childCount == 1 }?.getChildAt(0) }!!.performClick()
        // ifEmpty { null } keeps polling while the vehicle field is still empty.
        assertEquals("11-BB-22", main.app.waitFor { main.view<TextView>(R.id.vehicle)?.text?.toString()?.ifEmpty { null } })
    }

    /** Another device of Ana's parks the vehicle 15 min and stops at once. */
    private fun parkAndStop(plate: String) {
        val token = main.app.token()
        // 900000 ms is 15 minutes. The reply's ParkingSession is the id used to end the session on
        // the next call.
        val short = main.app.call("Parking", token, """{"PolygonId":1001,"LicensePlate":"$plate","Duration":900000}""")
        main.app.call("Parking", token, """{"ParkingSessionId":${short["ParkingSession"].asString},"EndParking":true}""")
    }

    /** Picks today in the filter's date row. */
    private fun pickToday(row: Int) {
        main.app.waitFor { main.view<View>(row) }!!.performClick()
        // getLatestDialog returns the last dialog shown, which is the picker opened by the click.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val today = Calendar.getInstance()
        // Calendar.MONTH is zero-based, which is what updateDate expects.
        picker.updateDate(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the date-set handling queued by the positive button.
        ShadowLooper.idleMainLooper()
    }

    /** The plates of the sessions the history's list holds, on screen or not, newest first. */
    private fun sessions(): List<String>? = (main.view<RecyclerView>(R.id.historyRecyclerView)?.adapter as HistoryAdapter?)
        ?.getCurrentData()?.filterIsInstance<ParkingHistoryItemModel>()?.map { it.item().licensePlate }

    private fun plates(): List<String> {
        val list = main.view<RecyclerView>(R.id.historyRecyclerView) ?: return emptyList()
        // Reads only the rows laid out on screen, unlike sessions().
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.historicPlate)?.text?.toString() }
    }
}
