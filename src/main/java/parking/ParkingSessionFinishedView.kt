/*
 * A ConstraintLayout card that shows a finished parking session. It inflates its own layout, fills
 * its labels whenever parkingSession is assigned, and reports detail, receipt and close clicks to
 * callback. The optional and secondary action images are wired separately by the host through the
 * two setters. totalPages must be set before parkingSession, because the images' visibility is
 * read only when a session is assigned.
 */
package parking

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.formatDateDmy
import app.ui.formatDuration
import app.ui.formatTime
import jj.ParkingHistoryItem
import app.parking.data.ParkingType2
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.parking_session_finished.view.*
import pt.maksu.vvm.R

class ParkingSessionFinishedView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning null leaves every label unchanged. Only a non-null session refreshes the view.
     */
    var parkingSession: ParkingHistoryItem? by Delegates.observable<ParkingHistoryItem?>(null) { _, _, newValue ->
        newValue?.let { parkingSession ->
            // shown only when there is more than one page
            secondaryActionImage.visibility = if (totalPages > 1) View.VISIBLE else View.INVISIBLE
            // INVISIBLE rather than GONE keeps the image's layout space, so the card's layout does
            // not shift between single-page and multi-page cases.
            optionalActionImage.visibility = if (totalPages > 1) View.VISIBLE else View.INVISIBLE

            headerInfo.setParkingLocation(parkingSession)
            sessionDetails.setInfo(parkingSession.licensePlate)
            sessionDetails.setComment(parkingSession.vehicleName ?: "")
            exitTimeDetails.setInfo(parkingSession.endTime.formatTime())
            exitTimeDetails.setComment(parkingSession.endTime.formatDateDmy())
            entryTimeDetails.setInfo(parkingSession.startTime.formatTime())
            entryTimeDetails.setComment(parkingSession.startTime.formatDateDmy())
            // Short-duration sessions show charged_duration; every other type shows duration.
            durationText.text = formatDuration(
                if (parkingSession.type == ParkingType2.SHORT_DURATION) parkingSession.charged_duration else parkingSession.duration
            )
            // The string resource is used as a format pattern, and cost is substituted into it.
            costText.text = context.getString(R.string.cost_in_euros).format(parkingSession.cost)
        }
    }

    /**
     * This must be assigned before any of the three buttons is tapped, or the click handlers throw
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: ParkingSessionFinishedListener
    var totalPages: Int = 1

    init {
        inflate(context, R.layout.parking_session_finished, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The !! throws if the button is tapped before a session has been assigned.
        detailsButton.setOnClickListener { callback.onDetails(parkingSession!!) }
        receiptButton.setOnClickListener { callback.onReceipt(parkingSession!!) }
        closeButton.setOnClickListener { callback.onClose() }
    }

    /**
     * Disabling the image also clears its listener, so a disabled image ignores taps even if
     * isEnabled is later changed directly.
     */
    fun setOptionalActionEnabled(enabled: Boolean, onClickListener: View.OnClickListener) {
        optionalActionImage.isEnabled = enabled
        if (enabled)
            optionalActionImage.setOnClickListener(onClickListener)
        else
            optionalActionImage.setOnClickListener(null)
    }

    fun setSecondaryActionEnabled(enabled: Boolean, onClickListener: View.OnClickListener) {
        secondaryActionImage.isEnabled = enabled
        if (enabled)
            secondaryActionImage.setOnClickListener(onClickListener)
        else
            secondaryActionImage.setOnClickListener(null)
    }

    interface ParkingSessionFinishedListener {
        fun onDetails(parkingSession: ParkingHistoryItem)
        fun onReceipt(parkingSession: ParkingHistoryItem)
        fun onClose()
    }
}
