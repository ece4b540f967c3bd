package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import ids.ResourceIds
import app.ui.formatDate
import app.ui.isSameDate
import app.ui.shortDayName
import jj.ParkingZone
import java.util.Date
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.map.view.common.ParkingSessionHeaderInfo
import app.vehicle.Vehicle

class ConfirmParkingView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val cachedViews = mutableMapOf<Int, View?>()

    init {
        inflate(context, R.layout.popup_confirm_parking, this)
    }

    /**
     * The end time is always shown as HH:mm, with the date as the comment. When the end falls on a
     * different day than the start, the short day name is also shown as a red alert. For example,
     * a 23:00 start and a 01:30 end the next day shows "01:30", the next day's name with a dot,
     * and the end date.
     */
    fun showEndTime(startDate: Date, endDate: Date) {
        findCachedView<ParkingDetailsView>(ResourceIds.confirmParkingEndTime).setInfo(endDate.formatDate("HH:mm"))
        if(isSameDate(startDate, endDate)) {
            findCachedView<ParkingDetailsView>(ResourceIds.confirmParkingEndTime).setComment(endDate.formatDate("dd-MM-yyyy"))
        } else {
            val alert = "${endDate.shortDayName()}."
            val comment = endDate.formatDate("dd-MM-yyyy")
            findCachedView<ParkingDetailsView>(ResourceIds.confirmParkingEndTime).setRedAlert(alert)
            findCachedView<ParkingDetailsView>(ResourceIds.confirmParkingEndTime).setComment(comment)
        }

    }

    /**
     * Here name is a string resource id, not text.
     */
    fun setName(name:Int) {
        findCachedView<AppCompatTextView>(ResourceIds.confirmParkingName).setText(name)
    }

    fun setName(name:String) {
        findCachedView<AppCompatTextView>(ResourceIds.confirmParkingName).text = name
    }

    fun setVehicle(vehicle: Vehicle) {
        findCachedView<ParkingDetailsView>(ResourceIds.confirmParkingVehicle).setInfo(vehicle.plate)
        findCachedView<ParkingDetailsView>(ResourceIds.confirmParkingVehicle).setComment(vehicle.name)
    }

    fun setParkingInfo(parkingZone: ParkingZone) {
        findCachedView<ParkingSessionHeaderInfo>(ResourceIds.confirmParkingHeaderInfo).setParkingLocation(parkingZone)
    }

    /**
     * The cost_in_euros string must contain a format specifier that accepts a Double.
     */
    fun setCost(cost: Double) {
        findCachedView<ParkingDetailsView>(ResourceIds.confirmParkingCost)
            .setInfo(String.format(context.getString(R.string.cost_in_euros),cost))
    }

    /**
     * Each view is looked up once and then reused. Views that are not found are not cached, so
     * later calls search again. The cast is unchecked, so T must match the view's real type.
     */
    private fun <T : View?> findCachedView(id: Int): T {
        var v = cachedViews[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                cachedViews[id] = v
            }
        }
        return v as T
    }
}
