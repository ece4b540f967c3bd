/*
 * Shows a popup confirming extra parking time. It inflates its layout, then takes the location,
 * the added time and the cost through setters, each of which formats a value and hands it to a
 * child info view. The duration is split into hours and minutes with toHours and minuteOfHour.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import jj.ParkingHistoryItem
import java.util.Locale
import kotlinx.android.synthetic.main.popup_confirm_extension_parking.view.*
import pt.maksu.vvm.R
import app.ui.minuteOfHour
import app.ui.toHours

class ConfirmExtensionParkingView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.popup_confirm_extension_parking, this)
    }

    private fun formatAdditionalTime(additionalTime: Long): String {
        val hours = additionalTime.toHours().toInt()
        val minutes = additionalTime.minuteOfHour().toInt()
        // Example: 1 hour 5 minutes gives "+1h05", because minutes are zero-padded to two digits.
        // Exactly 2 hours gives "+2" with the plural hour label. 1 minute gives "+1" with the
        // singular minute label. Zero hours and zero minutes reach the last branch and print "+0"
        // with the plural minute label.
        return if (hours > 0 && minutes > 0) {
            String.format(Locale.getDefault(), "+%sh%02d", hours, minutes)
        } else if (hours > 0) {
            val unit = if (hours == 1) context.getString(R.string.time_unit_hour_label) else context.getString(R.string.time_unit_hours_label)
            String.format("+%s %s", hours, unit)
        } else {
            val unit = if (minutes == 1) context.getString(R.string.time_unit_minute_label) else context.getString(R.string.time_unit_mins_label)
            String.format("+%s %s", minutes, unit)
        }
    }

    fun setParkingLocation(parkingHistoryItem: ParkingHistoryItem, isExtension: Boolean) {
        parkingSessionInfo.setParkingLocation(parkingHistoryItem)
    }

    fun setAdditionalTime(additionalTime: Long) {
        additionalTimeInfo.setInfo(formatAdditionalTime(additionalTime))
    }

    /**
     * The cost goes into the localized string resource as its format argument.
     */
    fun setCost(cost: Double) {
        additionalCostInfo.setInfo(String.format(context.getString(R.string.additional_cost_in_euros), cost))
    }



}
