/*
 * Renders one parking session as a horizontal row inflated from a layout. The init block sets the
 * row's size, orientation and padding once. setParkingHistoryItem then fills the icon, detail,
 * zone and start-time views for the given session. The icon and detail text depend on the session
 * type, while the zone and start date are set for every type.
 */
package ui.activeparking

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.dpToPx
import utils.formatParkingDuration
import jj.ParkingHistoryItem
import app.parking.data.ParkingType2
import java.text.SimpleDateFormat
import java.util.Locale
import pt.maksu.vvm.R

class ActiveParkingRow constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.row_active_parking, this)
        layoutParams = ViewGroup.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = HORIZONTAL
        // Adds 8 dp of vertical padding, converted to pixels for the current screen density.
        setPadding(0, 8.dpToPx(), 0, 8.dpToPx())
    }

    fun setParkingHistoryItem(parkingHistoryItem: ParkingHistoryItem) {
        // Only short-duration and pass sessions set the icon and detail text; for any other type
        // those two views are left untouched.
        when (parkingHistoryItem.type) {
            ParkingType2.SHORT_DURATION -> {
                findViewById<AppCompatImageView>(R.id.activeParkingIcon).setImageResource(R.drawable.ic_clock_green)
                // Duration text is shown only when a duration exists; a null duration gives an
                // empty detail.
                findViewById<AppCompatTextView>(R.id.activeParkingDetail).text =
                    parkingHistoryItem.duration?.let { parkingHistoryItem.formatParkingDuration(context) }
                        ?: ""
            }
            ParkingType2.PARKING_PASS -> {
                findViewById<AppCompatImageView>(R.id.activeParkingIcon).setImageResource(R.drawable.ic_parking_pass)
                findViewById<AppCompatTextView>(R.id.activeParkingDetail).text =
                    parkingHistoryItem.description

            }
            else -> {}
        }
        // Joins the zone name and zone code with a pipe, so name "Centro" and zone "A1" give
        // "Centro | A1".
        findViewById<AppCompatTextView>(R.id.activeParkingZone).text =
            "${parkingHistoryItem.parkingZone.name} | ${parkingHistoryItem.parkingZone.zone}"

        // A new formatter is built on every bind, in the device locale: day-month-year, then hours
        // in 24-hour form and minutes.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
        val date = dateFormat.format(parkingHistoryItem.startTime.time)
        findViewById<AppCompatTextView>(R.id.activeParkingStartDate).text = date
    }
}
