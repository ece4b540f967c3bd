/*
 * Shows a popup warning that a parking or pass session is about to expire or has expired.
 * setExpiryMessage chooses the text from the remaining minutes and the session type. bindSession
 * fills the icon, vehicle and zone details and may hide the action button and its label. Both read
 * their children through the same id-keyed view cache as the other popups.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import pt.maksu.vvm.R.id as ResourceIds
import app.parking.data.ParkingType2
import jj.ParkingHistoryItem
import pt.maksu.vvm.R

class SessionExpiringView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Child id to view; filled lazily by findCachedView.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    init {
        inflate(context, R.layout.popup_session_expiring, this)
    }

    /**
     * More than zero picks an "expiring in x minutes" string formatted with the minutes, exactly
     * zero picks an "expired" string, and negative values clear the text. SHORT_DURATION selects
     * the parking strings; any other type, including null, selects the pass strings. For example,
     * 5 with SHORT_DURATION formats parking_session_expiring_in_x_minutes with 5.
     */
    fun setExpiryMessage(remainingTimeMinutes: Int, parkingType: ParkingType2?) {
        findCachedView<AppCompatTextView>(ResourceIds.sessionExpiringMessage).text = if (remainingTimeMinutes > 0) {
            val message = if (parkingType == ParkingType2.SHORT_DURATION) {
                R.string.parking_session_expiring_in_x_minutes
            } else {
                R.string.pass_session_expiring_in_x_minutes
            }
            // The string resources may contain HTML markup, which fromHtml turns into styled text.
            HtmlCompat.fromHtml(String.format(context.getString(message), remainingTimeMinutes), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else if (remainingTimeMinutes == 0) {
            val message = if (parkingType == ParkingType2.SHORT_DURATION) {
                R.string.parking_session_expired_popup_message
            } else {
                R.string.pass_session_expired_popup_message
            }
            HtmlCompat.fromHtml(context.getString(message), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else SpannableString("")
    }

    /**
     * A null session gives the clock icon and empty texts. The action stays visible unless
     * isNoInternet is set.
     */
    fun bindSession(session: ParkingHistoryItem?, isNoInternet: Boolean) {
        findCachedView<AppCompatImageView>(ResourceIds.sessionExpiringIcon).setImageResource(
            if (session?.type == ParkingType2.PARKING_PASS) {
                R.drawable.ic_parking_pass
            } else {
                R.drawable.ic_clock_green
            }
        )
        findCachedView<ParkingDetailsView>(ResourceIds.sessionExpiringVehicle).setInfo(session?.licensePlate ?: "")
        findCachedView<ParkingDetailsView>(ResourceIds.sessionExpiringVehicle).setComment(session?.vehicleName ?: "")

        findCachedView<ParkingDetailsView>(ResourceIds.sessionExpiringZone).setInfo(session?.parkingZone?.zone ?: "")
        findCachedView<ParkingDetailsView>(ResourceIds.sessionExpiringZone).setComment(session?.parkingZone?.name ?: "")

        // Nothing here makes the action visible again, so once hidden it stays hidden for the life
        // of this view.
        if (isNoInternet || session?.type == ParkingType2.PARKING_PASS) {
            findCachedView<View>(ResourceIds.sessionExpiringAction).visibility = View.GONE
            findCachedView<AppCompatTextView>(ResourceIds.sessionExpiringActionLabel).visibility = View.GONE
        }
    }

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
