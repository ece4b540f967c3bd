/*
 * Drives a session panel made of a vehicle row, a location row and three action buttons, whose
 * labels, icons and visibility follow a SessionMode. Setting mode, from XML at construction or by
 * a caller, reconfigures all three buttons in one step. Assigning vehicle converts it to the UI
 * type and stores it in a delegated property whose change callback redraws the vehicle row. Clicks
 * reach callers either through lambda setters, which wrap each call in a ClickTrace enter/exit
 * pair, or through Rx observables on the same buttons.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import tracing.ClickTrace
import pt.maksu.vvm.R.id as ResourceIds
import pt.maksu.vvm.R.styleable as StyleableIds
import jj.ParkingHistoryItem
import jj.ParkingZone
import utils.formatDescription as historyInfo
import app.ui.plateLabel
import app.ui.vehicleTitle
import app.vehicle.Vehicle
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import mapper.entityToVehicle
import mapper.vehicleToEntity
import pt.maksu.vvm.R
import jj.Vehicle as VehicleUI
import pt.raldalix.vvestacionar.ui.map.view.common.ParkingActionButton
import pt.raldalix.vvestacionar.ui.map.view.common.ParkingInfoRow

class SessionInformationView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // The layout is inflated before readAttributes because applying the mode reaches the
        // buttons by id.
        ViewGroup.inflate(context, R.layout.session_information, this)
        readAttributes(attrs)
    }

    /**
     * Backing field for mode. It is lateinit, so reading mode before it has been set, from XML or
     * by the setter, throws UninitializedPropertyAccessException. With a null AttributeSet it
     * stays unset until a caller assigns mode.
     */
    private lateinit var currenSessionMode: SessionMode
    /**
     * The delegate redraws the vehicle row on every assignment, including null, but not for the
     * initial null value. Until the first assignment, the row shows the layout's own content.
     */
    private var mVehicle: VehicleUI? by VehicleObserver(null,this)

    companion object {
        private fun bindVehicle(view: SessionInformationView, vehicle: VehicleUI) {
            view.showVehicle(vehicle)
        }

        private fun bindNoVehicle(view: SessionInformationView) {
            view.showNoVehicle()
        }
    }

    /**
     * ObservableProperty calls afterChange after each write, even when the new value equals the
     * old one. The call is routed through the companion helpers, which reach the private show
     * methods of the owning view.
     */
    private class VehicleObserver(
            initialValue: VehicleUI?,
            private val view: SessionInformationView
    ) : ObservableProperty<VehicleUI?>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: VehicleUI?, newValue: VehicleUI?) {
            if(newValue != null)
                bindVehicle(
                        view,
                        newValue
                )
            else {
                bindNoVehicle(
                        view
                )
            }
        }
    }

    /**
     * Exposes the vehicle as the Vehicle type. The getter maps the stored UI value back on each
     * read and returns null when none is set. The setter maps to the UI type, and assigning null
     * switches the row to the choose-vehicle prompt.
     */
    var vehicle : Vehicle?
        get() = mVehicle?.entityToVehicle()
        set(value) {
            mVehicle = value?.vehicleToEntity()
        }

    fun setEnableChangeVehicle(newState: Boolean){
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).isEnabled = newState
    }

    private fun showNoVehicle(){
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setText(context.getString(R.string.choose_vehicle))
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setLeftImage(R.drawable.ic_vehicle_green)
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).isSelected = false
    }

    /**
     * A favourite vehicle gets the star icon and a selected row; any other gets the plain vehicle
     * icon and an unselected row, so the selection state mirrors isFavorite.
     */
    private fun showVehicle(vehicle: VehicleUI) {
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setText(vehicle.vehicleTitle())
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setLeftImage(
                if (vehicle.isFavorite) R.drawable.icon_estrela_cheio else R.drawable.ic_vehicle_green)
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).isSelected = vehicle.isFavorite
    }

    /**
     * readAttributes picks a mode by ordinal, meaning its declaration position from 0 to 6, not by
     * the constructor value. Reordering entries therefore changes which XML integer selects which
     * mode.
     */
    enum class SessionMode(private val value: Int) {
        NEW_SESSION(0),
        NEW_PASS(1),
        ACTIVE_SESSION(2),
        ACTIVE_SESSION_CANNOT_EXTEND(3),
        ACTIVE_PASS(3),
        EXTEND_ACTIVE_SESSION(4),
        SESSION_FINISHED(5)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableIds.SessionInformationView, 0, 0)
            try {
                // The XML integer is used as an index into values(), so it must be between 0 and
                // 6; for example, 2 selects ACTIVE_SESSION. When the attribute is absent, it falls
                // back to NEW_SESSION's ordinal, 0.
                mode = SessionMode.values()[typedArray.getInt(
                        0, SessionMode.NEW_SESSION.ordinal)]
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * The setter stores the mode first, then rewrites the visibility, text and top icon of all
     * three buttons in every branch, so the result never depends on the previous mode. Buttons
     * that end up hidden still get their text and icon set or cleared.
     */
    var mode : SessionMode
        get() = currenSessionMode
        set(value) {
            currenSessionMode = value
            when (value) {
                // New session and new pass differ only in the right button: start versus buy.
                SessionMode.NEW_SESSION -> {
                    setMidButtonVisable(false)

                    setLeftAndRightButtonsVisibility(true)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setText(R.string.cancel)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setTopImage(R.drawable.ic_cancel)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).text = ""
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setTopImage(null)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setText(R.string.start_short_duration)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setTopImage(R.drawable.ic_start)
                }
                SessionMode.NEW_PASS -> {
                    setMidButtonVisable(false)

                    setLeftAndRightButtonsVisibility(true)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setText(R.string.cancel)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setTopImage(R.drawable.ic_cancel)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).text = ""
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setTopImage(null)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setText(R.string.buy)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setTopImage(R.drawable.icon_purchase)
                }
                SessionMode.ACTIVE_SESSION -> {
                    setMidButtonVisable(true)

                    setLeftAndRightButtonsVisibility(true)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setText(R.string.terminate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setTopImage(R.drawable.ic_stop)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setText(R.string.locate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setTopImage(R.drawable.ic_locate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setText(R.string.extend)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setTopImage(R.drawable.icon_prolongar)
                }
                // The right button is hidden but still gets the extend label and icon, so showing
                // it later with setRightButtonVisable presents extend.
                SessionMode.ACTIVE_SESSION_CANNOT_EXTEND -> {
                    setMidButtonVisable(true)

                    setLeftButtonVisable(true)
                    setRightButtonVisable(false)

                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setText(R.string.terminate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setTopImage(R.drawable.ic_stop)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setText(R.string.locate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setTopImage(R.drawable.ic_locate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setText(R.string.extend)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setTopImage(R.drawable.icon_prolongar)
                }
                // Only the locate button remains; both side buttons are hidden and blanked.
                SessionMode.ACTIVE_PASS -> {
                    setMidButtonVisable(true)

                    setLeftAndRightButtonsVisibility(false)

                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).text = ""
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setTopImage(null)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setText(R.string.locate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setTopImage(R.drawable.ic_locate)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).text = ""
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setTopImage(null)
                }
                SessionMode.EXTEND_ACTIVE_SESSION -> {
                    setMidButtonVisable(false)

                    setLeftAndRightButtonsVisibility(true)

                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setText(R.string.cancel)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setTopImage(R.drawable.ic_cancel)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).text = ""
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setTopImage(null)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setText(R.string.extend)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setTopImage(R.drawable.icon_prolongar)
                }
                // Visibility is set per button rather than through
                // setLeftAndRightButtonsVisibility because the sides differ here: the left is
                // hidden, while the right shows OK beside the history button.
                SessionMode.SESSION_FINISHED -> {
                    setLeftButtonVisable(false)
                    setMidButtonVisable(true)
                    setRightButtonVisable(true)

                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).text = ""
                    findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setTopImage(null)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setText(R.string.nav_history_label)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setTopImage(R.drawable.icon_historico)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setText(R.string.ok)
                    findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setTopImage(R.drawable.icon_o_k)
                }
            }
        }

    /**
     * Fills the rows straight from a history record without touching mVehicle. The stored vehicle,
     * the row's selected state and the check in setRightButtonEnable keep their previous values,
     * and a later vehicle assignment overwrites this text. A null vehicle name is passed as an
     * empty string.
     */
    fun setHistoryItem(historyItem: ParkingHistoryItem) {
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setText(
                historyItem.licensePlate.plateLabel(historyItem.vehicleName ?: "", false))
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setLeftImage(R.drawable.ic_vehicle_green)
        findViewById<ParkingInfoRow>(ResourceIds.session_information_location_row).setText(historyItem.historyInfo())
    }

    /**
     * Marks the row as editable with the pencil icon and installs the wrapped listener.
     * resetVehicleRow removes both, while clearVehicleImage removes only the icon.
     */
    fun setOnVehicleDataClick(onClickListener: (View) -> Unit) {
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setRightImage(R.drawable.ic_edit_pencil)
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setOnClickListener { view ->
            dispatchVehicleDataClick(onClickListener, view) }
    }

    /**
     * ClickTrace.exitClick runs in finally, so a throwing listener still closes the trace begun here.
     */
    private fun dispatchVehicleDataClick(listener: (View) -> Unit, view: View) {
        ClickTrace.enterClick(view)
        try {
            invokeVehicleDataListener(listener, view)
        } finally {
            ClickTrace.exitClick()
        }
    }

    private fun invokeVehicleDataListener(listener: (View) -> Unit, view: View) {
        listener.invoke(view)
    }

    /**
     * This setter and getRightButtonClicks both install the button's click listener, so whichever
     * is applied last replaces the other. Use one or the other per button.
     */
    fun setRightButtonClick(onClickListener: (View) -> Unit) {
        findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).setOnClickListener { view ->
            dispatchRightClick(onClickListener, view) }
    }

    /**
     * Same enter/exit pairing as the vehicle-row dispatch. Enter is called before the listener, so
     * the trace spans the whole invocation.
     */
    private fun dispatchRightClick(listener: (View) -> Unit, view: View) {
        ClickTrace.enterClick(view)
        try {
            invokeRightListener(listener, view)
        } finally {
            ClickTrace.exitClick()
        }
    }

    private fun invokeRightListener(listener: (View) -> Unit, view: View) {
        listener.invoke(view)
    }

    fun setLeftButtonClick(onClickListener: (View) -> Unit) {
        findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).setOnClickListener { view ->
            dispatchLeftClick(onClickListener, view) }
    }

    private fun dispatchLeftClick(listener: (View) -> Unit, view: View) {
        ClickTrace.enterClick(view)
        try {
            invokeLeftListener(listener, view)
        } finally {
            ClickTrace.exitClick()
        }
    }

    private fun invokeLeftListener(listener: (View) -> Unit, view: View) {
        listener.invoke(view)
    }

    fun setMidButtonClick(onClickListener: (View) -> Unit) {
        findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).setOnClickListener { view ->
            dispatchMidClick(onClickListener, view) }
    }

    private fun dispatchMidClick(listener: (View) -> Unit, view: View) {
        ClickTrace.enterClick(view)
        try {
            invokeMidListener(listener, view)
        } finally {
            ClickTrace.exitClick()
        }
    }

    private fun invokeMidListener(listener: (View) -> Unit, view: View) {
        listener.invoke(view)
    }

    fun setMidButtonVisable(show: Boolean) {
        findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button).visibility =
                if (show) VISIBLE else GONE
    }

    fun setLeftButtonVisable(show: Boolean) {
        findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).visibility =
                if (show) VISIBLE else GONE
    }

    /**
     * Sets both side buttons together; modes whose side buttons differ set them one by one
     * instead.
     */
    fun setLeftAndRightButtonsVisibility(visible: Boolean) {
        val vis = if (visible) View.VISIBLE else View.GONE
        findViewById<ParkingActionButton>(ResourceIds.session_information_left_button).visibility = vis
        findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).visibility = vis
    }

    /**
     * The button is enabled only when the flag is true and a vehicle is stored, so
     * setRightButtonEnable(true) with no vehicle still disables it. The check runs at call time,
     * so a vehicle assigned afterwards does not re-enable the button until this is called again.
     */
    fun setRightButtonEnable(show: Boolean) {
        findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).isEnabled = show && mVehicle != null
    }

    fun setRightButtonVisable(show: Boolean) {
        findViewById<ParkingActionButton>(ResourceIds.session_information_right_button).visibility =
                if (show) VISIBLE else GONE
    }

    /**
     * On subscription, RxView.clicks sets the button's OnClickListener, replacing any listener
     * from setLeftButtonClick, and clears it on dispose. Each click is mapped to Unit so callers
     * get Observable<Unit>.
     */
    fun getLeftButtonClicks(): Observable<Unit> =
        RxView.clicks(findViewById<ParkingActionButton>(ResourceIds.session_information_left_button)).map { Unit }

    fun getMidButtonClicks(): Observable<Unit> =
        RxView.clicks(findViewById<ParkingActionButton>(ResourceIds.session_information_mid_button)).map { Unit }

    fun getRightButtonClicks(): Observable<Unit> =
        RxView.clicks(findViewById<ParkingActionButton>(ResourceIds.session_information_right_button)).map { Unit }

    fun setParkingLocation(parkingZone: ParkingZone) {
        findViewById<ParkingInfoRow>(ResourceIds.session_information_location_row).setText(parkingZone)
    }

    /**
     * Undoes setOnVehicleDataClick by removing the pencil icon and the click listener, so the row
     * no longer reacts to taps.
     */
    fun resetVehicleRow() {
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setRightImage(null)
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setOnClickListener(null)
    }

    fun clearVehicleImage() {
        findViewById<ParkingInfoRow>(ResourceIds.session_information_vehicle_row).setRightImage(null)
    }
}
