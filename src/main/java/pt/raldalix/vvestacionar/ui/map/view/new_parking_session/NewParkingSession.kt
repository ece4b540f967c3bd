package pt.raldalix.vvestacionar.ui.map.view.new_parking_session

import android.content.Context
import android.util.AttributeSet
import android.view.View
import api.error.ApiTimeoutException
import androidx.appcompat.widget.LinearLayoutCompat
import app.device.DeviceSession
import app.model.Coordinates
import app.model.ParkingLocation
import app.parking.data.ParkingPass
import app.parking.data.ParkingWheelItem
import app.ui.base.EstacionarDialogBuilder
import app.ui.getErrorMessage
import app.vehicle.Vehicle
import io.reactivex.Observable
import jj.ParkingHistoryItem
import jj.ParkingZone
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.pass_parking.PassParking
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.short_duration_parking.ShortDurationParking
import java.util.Date

/**
 * Bottom sheet of the map for a new parking session: a switch between short-duration parking and
 * buying a pass, and the form of the chosen type. The map shows it with VISIBLE and closes it with
 * GONE; it feeds the forms and is their host (the DeviceSession they call).
 */
class NewParkingSession @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var callback: NewParkingSessionCallback? = null
    private var maxHeight = 0

    private val shortDurationButton get() = findViewById<ParkingTypeButton>(R.id.new_parking_session_short_type)
    private val passButton get() = findViewById<ParkingTypeButton>(R.id.new_parking_session_pass_type)
    private val shortDuration get() = findViewById<ShortDurationParking>(R.id.new_parking_session_short_duration)
    private val passParking get() = findViewById<PassParking>(R.id.new_parking_session_pass)

    /**
     * What the forms ask of their host, answered by the map. The forms act on dialogs and errors
     * only while the sheet is open; connect() is called once the session is started or the pass
     * bought, and closes the sheet.
     */
    private val deviceSession = object : DeviceSession {
        override fun addListener(callback: (Coordinates?) -> Unit) {
            this@NewParkingSession.callback?.addListener(callback)
        }

        override val address: String
            get() = callback?.address ?: ""

        override val isConnected: Boolean
            get() = isOpen()

        override fun connect() {
            callback?.onCloseNewSession()
        }

        /**
         * Only a visible form reports. The map's host handles the errors it knows; a timeout shows
         * the map's timeout state; any other error is shown in a dialog, and onUnknown runs when it
         * is dismissed.
         */
        override fun handleFailure(exception: Throwable, isStopDiscovery: Boolean, onUnknown: (() -> Unit)?) {
            if (!isStopDiscovery || callback?.handleError(exception) == true) return
            if (exception is ApiTimeoutException) {
                callback?.showTimeoutState()
            } else {
                EstacionarDialogBuilder(context)
                    .setMessage(R.string.warning)
                    .setMessageView(exception.getErrorMessage(context))
                    .setPrimaryButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .setDismissListener { onUnknown?.invoke() }
                    .show()
            }
        }
    }

    init {
        inflate(context, R.layout.new_parking_session, this)
        orientation = VERTICAL
        shortDurationButton.setOnClickListener { showType(shortDuration = true) }
        passButton.setOnClickListener { showType(shortDuration = false) }
        shortDurationButton.isSelected = true
    }

    private fun showType(shortDuration: Boolean) {
        shortDurationButton.isSelected = shortDuration
        passButton.isSelected = !shortDuration
        this.shortDuration.visibility = if (shortDuration) View.VISIBLE else View.GONE
        passParking.visibility = if (shortDuration) View.GONE else View.VISIBLE
    }

    /**
     * The vehicle row picks another vehicle, or asks to add one when none is chosen.
     */
    private fun onVehicleRowClick(vehicle: Vehicle?) {
        if (vehicle != null) callback?.send(vehicle) else callback?.onSecondaryAction()
    }

    fun setCallback(callback: NewParkingSessionCallback) {
        this.callback = callback
        shortDuration.callback = deviceSession
        passParking.callback = deviceSession
        shortDuration.setOnChangeVehicleClick { onVehicleRowClick(shortDuration.selectedVehicle) }
        passParking.setOnChangeVehicleClick { onVehicleRowClick(passParking.selectedVehicle) }
    }

    fun isOpen(): Boolean = visibility == View.VISIBLE

    fun showLoading() {
        shortDuration.setLoading(true)
        passParking.showLoading(true)
    }

    fun hideLoading() {
        shortDuration.setLoading(false)
        passParking.showLoading(false)
    }

    /**
     * The cancel buttons of both forms.
     */
    fun closeClicks(): Observable<Unit> =
        Observable.merge(shortDuration.cancelButtonClicks(), passParking.getLeftButtonEvents())

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A max height of 0 (not set yet) leaves the height as the parent gives it.
        val size = MeasureSpec.getSize(heightMeasureSpec)
        val heightSpec = if (maxHeight > 0 && (size == 0 || size > maxHeight))
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun setVehicle(vehicle: Vehicle?) {
        shortDuration.selectedVehicle = vehicle
        passParking.selectedVehicle = vehicle
    }

    fun setParkingZone(parkingZone: ParkingZone) {
        shortDuration.parkingZone = parkingZone
        passParking.parkingZone = parkingZone
    }

    /**
     * An active session can only be extended, which is short-duration parking: the type switch is
     * hidden then.
     */
    fun setSessionData(parkingHistoryItem: ParkingHistoryItem?, parkingLocation: ParkingLocation?) {
        shortDuration.parkingHistoryItem = parkingHistoryItem
        shortDuration.parkingLocation = parkingLocation
        passParking.parkingLocation = parkingLocation
        val extending = parkingHistoryItem?.isActive == true
        findViewById<View>(R.id.new_parking_session_types).visibility = if (extending) View.GONE else View.VISIBLE
        if (extending) showType(shortDuration = true)
    }

    /**
     * The zone's time wheel goes to the short-duration form and its passes to the pass form, both
     * counted from the zone's date.
     */
    fun setWheelData(timeWheel: List<ParkingWheelItem>, parkingPasses: List<ParkingPass>, zoneDate: Date) {
        shortDuration.updateKnobWheel(timeWheel, zoneDate)
        passParking.showPasses(parkingPasses, zoneDate)
    }
}
