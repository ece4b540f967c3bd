/*
 * Turns a knob-wheel duration pick into reactive intents for an MVI view model, for either a new
 * short-duration parking session or the extension of an active one. Each knob change waits for
 * device coordinates from the injected DeviceSession and then pushes a ParkingSessionAction into
 * durationActions. A right-button click on the session information view emits a ShortDurationData
 * snapshot of the current vehicle and dates. renderState applies the view model's state to the
 * dates, the enabled controls and a chain of dialogs (warning, active sessions, confirm or
 * extend). Confirming pushes into sessionActions, and cancelling or dismissing pushes into
 * cancelSignals; each dialog method first dismisses the one held in alertDialog.
 */
package pt.raldalix.vvestacionar.ui.map.view.new_parking_session.short_duration_parking

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView

import ui.activeparking.ActiveParkingAdapter
import app.analytics.AnalyticsRepository
import app.device.DeviceSession
import app.ui.base.EstacionarDialogBuilder
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.short_duration_parking.view.*
import app.model.ParkingLocation
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import jj.ParkingHistoryItem
import app.parking.data.ParkingType2
import jj.ParkingZone
import app.parking.data.ParkingConfirmationData
import app.parking.data.ParkingSessionAction
import app.parking.data.ParkingWheelItem
import app.parking.data.ShortDurationData
import pt.maksu.vvm.R
import java.util.Date
import javax.inject.Inject
import kotlin.properties.Delegates
import pt.raldalix.vvestacionar.ui.common.view.ActiveSessionsPopupView
import pt.raldalix.vvestacionar.ui.common.view.ConfirmExtensionParkingView
import pt.raldalix.vvestacionar.ui.common.view.ConfirmParkingView
import pt.raldalix.vvestacionar.ui.common.view.MviConstraintLayout
import pt.raldalix.vvestacionar.ui.common.view.SessionInformationView.SessionMode
import pt.raldalix.vvestacionar.ui.map.view.common.KnobComponent
import pt.raldalix.vvestacionar.ui.map.view.common.ParkingTime
import app.parking.session.CreateNewShortDurationParkingViewModel2
import app.parking.session.CreateNewShortDurationParkingViewModel
import app.parking.session.CreateNewShortDurationParkingViewState
import app.parking.session.ParkingComponentBuilder
import tracking.AnalyticsEvents
import app.ui.FirebaseHelper
import app.ui.getErrorMessage
import app.ui.isSameDate
import app.vehicle.Vehicle

class ShortDurationParking @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MviConstraintLayout<CreateNewShortDurationParkingViewModel, CreateNewShortDurationParkingViewModel2>(
    context, attrs, defStyle
), CreateNewShortDurationParkingViewModel, KnobComponent.SelectionCallback {

    /**
     * Fed by onSelectionChanged on every knob change and exposed to the view model as
     * durationIntent.
     */
    private val durationActions = PublishSubject.create<ParkingSessionAction>()
    /**
     * Fed only by the positive buttons of the confirm and extend dialogs, and exposed as
     * durationOptions.
     */
    private val sessionActions = PublishSubject.create<ParkingSessionAction>()
    /**
     * Fed by the cancel, back and dismiss handlers of every dialog, and exposed as parkingAccount.
     */
    private val cancelSignals = PublishSubject.create<Unit>()
    var parkingLocation: ParkingLocation? = null
    /**
     * The one dialog this view tracks; each show method replaces it, and dismissDialogAndReset and
     * onDetachedFromWindow close it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Reference day set by updateKnobWheel; a start or end date on a different day passes true as
     * the second argument of updateDateTime.
     */
    private var initialDate: Date? = null
    @Inject
    lateinit var callback: DeviceSession
    @Inject
    lateinit var analyticsRepository: AnalyticsRepository
    /**
     * Switches the view between extend mode, for an active history item, and new-session mode, for
     * an inactive item or null.
     */
    var parkingHistoryItem: ParkingHistoryItem? by Delegates.observable<ParkingHistoryItem?>(null) { _, old, new ->
        if (new != null) {
            when {
                new.isActive -> {
                    // Clears the knob's wheel so that extending starts from an empty selection
                    // instead of the new-session wheel.
                    knob.setKnob(null)
                    knob.isExtending = true
                    sessionInformationView.mode = SessionMode.EXTEND_ACTIVE_SESSION
                    sessionInformationView.setHistoryItem(new)
                }
                else -> {
                    showNewSessionMode()
                    if (new.type == ParkingType2.PARKING_PASS) {
                    }
                }
            }
        } else {
            showNewSessionMode()
        }
    }
    var parkingZone: ParkingZone? = null
    /**
     * Redraws the start time only on a real change and then clears mEndDate, so an end date never
     * outlives the start it was paired with.
     */
    private var mStartDate: Date? by Delegates.observable<Date?>(null) { _, old, new ->
        if (old != new) {
            // Example: if initialDate is 10 March and the new start is 11 March, isSameDate is
            // false, so true is passed to updateDateTime.
            findViewById<ParkingTime>(R.id.startParkingTime).updateDateTime(new, !isSameDate(new, initialDate))
            mEndDate = null
        }
    }

    /**
     * Unlike the start date, this redraws on every assignment, even when the value is the same.
     */
    private var mEndDate: Date? by Delegates.observable<Date?>(null) { _, old, new ->
        findViewById<ParkingTime>(R.id.endParkingTime).updateDateTime(new, !isSameDate(new, initialDate))
    }

    /**
     * Injection runs first because callback and analyticsRepository are used by the handlers that
     * are wired up below.
     */
    init {
        ParkingComponentBuilder.builder()
            .contextHolder(ContextHolder(context))
            .alarmManagerHolder(AlarmManagerHolder(context))
            .build().inject(this)
        // Inflation must come before applyAttributes and knob access, because both look up child
        // views of this layout.
        View.inflate(context, R.layout.short_duration_parking, this)
        applyAttributes(attrs)
        knob.mCallback = this
        mStartDate = null
    }

    /**
     * Reads the first attribute of the ShortDurationParking styleable as a boolean, which defaults
     * to false and so hides the icons; without attrs the icons keep their layout visibility.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ShortDurationParking, 0, 0
            )
            try {
                setRecycleVisibility(
                    a.getBoolean(
                        0,
                        false
                    )
                )
            } finally {
                // Recycled in finally so that the TypedArray is released even if reading or
                // applying the attribute throws.
                a.recycle()
            }
        }
    }

    private fun showNewSessionMode() {
        knob.isExtending = false
        sessionInformationView.mode = SessionMode.NEW_SESSION
    }

    /**
     * With an error the popup offers only Back, which cancels; without one it offers Cancel and
     * Confirm, and Confirm opens the confirm dialog with the same zone, vehicle and dates.
     */
    fun showActiveSessionsDialog(
        parkingHistoryList: List<ParkingHistoryItem>, parkingZone: ParkingZone,
        selectedVehicle: Vehicle?, parkingStartDate: Date?, tariffId: Date?,
        error: Throwable?
    ) {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        val builder = EstacionarDialogBuilder(context)
        val view = ActiveSessionsPopupView(context).also {
            // The vehicle shown is the parameter's vehicle, the same one used for confirmation.
            // A null vehicle leaves the popup without one.
            selectedVehicle?.let { v -> it.setVehicle(v) }
            it.setSessionList(
                ActiveParkingAdapter(parkingHistoryList),
                dividerDrawableRes = R.drawable.active_sessions_separator
            )
            error?.let { t ->
                it.setErrorMessage(t.getErrorMessage(it.context))
            }
        }
        builder.setCustomView(view)
        builder.setMessage(R.string.active_parking_title)
        // Any dismissal, including a tap outside, reports a cancel to the view model.
        builder.setDismissListener {
            cancelSignals.onNext(Unit)
        }
        if (error != null) {
            builder.setNegativeButton(R.string.back) { dialog, _ ->
                dialog.dismiss()
                cancelSignals.onNext(Unit)
            }
        }else {
            builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                cancelSignals.onNext(Unit)
            }

            builder.setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
                showConfirmDialog(
                    parkingZone, selectedVehicle, parkingStartDate, tariffId
                )
            }
        }


        // Kept so that the next dialog or a detach can close this one.
        alertDialog = builder.show()
    }

    /**
     * INVISIBLE rather than GONE keeps the two icons' space in the layout either way.
     */
    private fun setRecycleVisibility(visible: Boolean) {
        if (visible) {
            findViewById<AppCompatImageView>(R.id.reset).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.recycler).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.reset).visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.recycler).visibility = View.INVISIBLE
        }
    }

    /**
     * Only renderState calls this, and only when hasActiveHistory is true, so parkingHistoryItem
     * is non-null at the !! below; additionalTime is the knob's charged duration.
     */
    private fun showExtendDialog(additionalTime: Long) {
        analyticsRepository.trackExtendStep()
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        val builder = EstacionarDialogBuilder(context)
        val view = ConfirmExtensionParkingView(context)
        // The true argument is passed along with the active history item; what it selects is
        // decided inside ConfirmExtensionParkingView.
        view.setParkingLocation(parkingHistoryItem!!, true)
        view.setAdditionalTime(additionalTime)
        view.setCost(this.cost)
        alertDialog = builder.setCustomView(view)
            .setMessage(R.string.parking_extend_confirmation).setDismissListener {
                cancelSignals.onNext(Unit)
            }.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                analyticsRepository.trackExtendCancel()
                cancelSignals.onNext(Unit)
            }.setPositiveButton(R.string.extend) { dialog, _ ->
                dialog.dismiss()
                analyticsRepository.trackExtendConfirm()
                FirebaseHelper.logEvent(
                    this.context,
                    AnalyticsEvents.parkingEvent,
                    AnalyticsEvents.parkingEvent,
                    AnalyticsEvents.parkingEvent
                )
                // The action is emitted asynchronously, once DeviceSession delivers coordinates;
                // selectedVehicle must still be non-null at that moment, and address is read then
                // too.
                callback.addListener {
                    sessionActions.onNext(
                        ParkingSessionAction(
                            vehicle = selectedVehicle!!,
                            deviceCoordinates = it,
                            isShortDuration = true,
                            cost = cost,
                            chargedDuration = chargedDuration,
                            duration = duration,
                            parkingHistoryItem = parkingHistoryItem,
                            address = callback.address
                        )
                    )
                }
            }
            .show()
    }

    /**
     * Shows alertMessage, and on Confirm continues the flow: a non-empty session list leads to the
     * active-sessions popup, an empty one straight to the confirm dialog.
     */
    private fun showWarningDialog(
        parkingZone: ParkingZone, selectedVehicle: Vehicle?,
        parkingStartDate: Date?, tariffId: Date?,
        alertMessage: String, parkingHistoryList: List<ParkingHistoryItem>
    ) {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        val builder = EstacionarDialogBuilder(context)
        builder.setMessage(R.string.warning)
        builder.setMessageView(alertMessage)
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
            cancelSignals.onNext(Unit)
        }
        builder.setPositiveButton(R.string.confirm) { dialog, _ ->
            dialog.dismiss()
            // Example: showInfoMessageDialog passes emptyList(), so Confirm opens
            // showConfirmDialog directly; an active-sessions state with an info message and two
            // sessions opens the popup first.
            if (!parkingHistoryList.isEmpty())
                showActiveSessionsDialog(
                    parkingHistoryList, parkingZone, selectedVehicle,
                    parkingStartDate, tariffId, null
                )
            else
                showConfirmDialog(parkingZone, selectedVehicle, parkingStartDate, tariffId)

        }
        alertDialog = builder.show()
    }

    /**
     * Requires a non-null vehicle, start date and tariffId date, which the !! calls enforce; the
     * dates only feed the end-time display.
     */
    private fun showConfirmDialog(
        parkingZone: ParkingZone, selectedVehicle: Vehicle?,
        parkingStartDate: Date?, tariffId: Date?
    ) {
        analyticsRepository.trackStartPark()
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        val builder = EstacionarDialogBuilder(context)
        val view = ConfirmParkingView(context)
        view.setVehicle(selectedVehicle!!)
        view.setParkingInfo(parkingZone)
        view.showEndTime(parkingStartDate!!, tariffId!!)
        view.setCost(this.cost)
        view.setName(R.string.parking_short_duration_label)
        alertDialog = builder.setCustomView(view)
            .setMessage(R.string.parking_confirmation).setDismissListener {
                cancelSignals.onNext(Unit)
            }.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                cancelSignals.onNext(Unit)
                analyticsRepository.trackStartDialogCancel()
            }.setPositiveButton(R.string.confirm) { dialog, _ ->
                analyticsRepository.trackStartParkConfirm(parkingZone.name)
                FirebaseHelper.logEvent(
                    this.context,
                    AnalyticsEvents.parkingEvent,
                    AnalyticsEvents.parkingEvent,
                    AnalyticsEvents.parkingEvent
                )
                parkingZone.zone
                dialog.dismiss()
                // The emitted action uses this view's current parkingLocation and selectedVehicle,
                // not the vehicle parameter, and both must be non-null when the coordinates
                // arrive.
                callback.addListener {
                    sessionActions.onNext(
                        ParkingSessionAction(
                            parkingLocation = parkingLocation!!,
                            vehicle = this.selectedVehicle!!,
                            deviceCoordinates = it,
                            isShortDuration = true,
                            cost = cost,
                            chargedDuration = chargedDuration,
                            duration = duration,
                            address = callback.address
                        )
                    )
                }

            }
            .show()
    }

    /**
     * Skipped while a saved view state is being restored. Otherwise it sets loading first, so that
     * the setControlsEnabled call below overrides the enabled flags that setLoading just set.
     */
    override fun renderState(state: CreateNewShortDurationParkingViewState) {
        if (isRestoringViewState) return
        setLoading(state.loading)
        if (state.parkingData != null) {
            // Parking data in the state is what starts the DeviceSession connection that the
            // dialogs below wait for.
            callback.connect()
        }

        state.timeWheel?.let {
            // New sessions take the start from the wheel, and extensions keep the active session's
            // start time. The start is assigned before the end because setting the start clears
            // mEndDate.
            mStartDate = if (!hasActiveHistory())
                it.zoneDateTime
            else
                parkingHistoryItem?.startTime?.time
            mEndDate = it.endDateTime
        } ?: run {
            mEndDate = null
        }

        // Example: blockInteractions false with a wheel and both dates enables all three controls,
        // except that the vehicle change stays off in extend mode; a missing end date disables
        // only the session button.
        setControlsEnabled(
            !state.blockInteractions,
            !state.blockInteractions && state.timeWheel != null && mStartDate != null && mEndDate != null,
            !hasActiveHistory() && !state.blockInteractions
        )

        // Dialogs open only while DeviceSession is connected. If several dialog fields are set at
        // once, each show call dismisses the previous dialog, so the last one handled here stays
        // on screen.
        if (callback.isConnected) {
            state.showActiveSessionsDialog?.let {
                if (it.infoMessage != null)
                    showWarningDialog(
                        parkingZone!!,
                        it.vehicle,
                        it.startDate,
                        it.endDate,
                        it.infoMessage,
                        it.activeSessions
                    )
                else
                    showActiveSessionsDialog(
                        it.activeSessions,
                        parkingZone!!,
                        it.vehicle,
                        it.startDate,
                        it.endDate,
                        it.error
                    )
            }

            // In extend mode the confirmation state's vehicle and dates are not used, and the
            // extension length comes from the knob.
            state.showParkingConfirmationDialog?.let {
                if (hasActiveHistory()) {
                    showExtendDialog(knob.getChargedDuration())
                }else {
                    showConfirmDialog(
                        parkingZone!!,
                        it.vehicle,
                        it.startDate,
                        it.endDate
                    )
                }

            }

            state.showInfoMessageDialog?.let {
                showWarningDialog(
                    parkingZone!!,
                    it.vehicle,
                    it.startDate,
                    it.endDate,
                    it.message,
                    emptyList()
                )
            }

            state.error?.let {
                // The second argument tells the failure handler whether this view is currently
                // visible.
                callback.handleFailure(it, visibility == VISIBLE) {}
            }
        }
    }

    fun dismissDialogAndReset() {
        alertDialog?.dismiss()
        // Clears the start date, which also clears the end through its observer, and resets the
        // knob.
        resetDuration()

    }

    fun resetDuration() {
        mStartDate = null
        knob.resetKnob()
    }

    /**
     * The three flags control the knob, the session (right) button and the change-vehicle action,
     * in that order.
     */
    fun setControlsEnabled(
        enableKnob: Boolean, enableSessionButton: Boolean,
        enableChangeVehicle: Boolean
    ) {
        knob.setEnabled(enableKnob)
        sessionInformationView.apply {
            setRightButtonEnable(enableSessionButton)
            setEnableChangeVehicle(enableChangeVehicle)
        }
    }

    /**
     * initialDate is set before mStartDate so the start redraw compares against the new day. The
     * start comes from the active session, or is null for a new one, and the controls stay
     * disabled until a rendered state enables them.
     */
    fun updateKnobWheel(timeWheel: List<ParkingWheelItem>, date: Date?) {
        initialDate = date
        mStartDate = parkingHistoryItem?.startTime?.time
        knob.setKnob(timeWheel)
        setControlsEnabled(false, false, !hasActiveHistory())
    }

    override fun onDetachedFromWindow() {
        // Closes any open dialog so that it does not outlive the view that owns its handlers.
        alertDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    fun setLoading(loading: Boolean) {
        knob.setLoading(loading)
        // Loading disables everything; afterwards, changing the vehicle stays disabled while a
        // session is active.
        setControlsEnabled(!loading, !loading, !loading && !hasActiveHistory())
    }


    /**
     * durationIntent carries knob selections and durationOptions carries confirmed starts and
     * extensions.
     */
    override val durationIntent get() = durationActions

    override val durationOptions get() = sessionActions

    fun getParkingWheel() = knob.timeWheel

    /**
     * Backed entirely by sessionInformationView; this class stores no vehicle of its own.
     */
    var selectedVehicle: Vehicle?
        get() = sessionInformationView.vehicle
        set(vehicle) {
            sessionInformationView.vehicle = vehicle
        }

    /**
     * Emits Unit for each left-button click after tracking a cancel that matches the current mode;
     * a finished session is tracked like a new one.
     */
    fun cancelButtonClicks(): Observable<Unit> =
        sessionInformationView.getLeftButtonClicks().map {
            when (sessionInformationView.mode) {

                SessionMode.NEW_SESSION -> analyticsRepository.trackStartCancel()
                SessionMode.EXTEND_ACTIVE_SESSION -> analyticsRepository.trackExtendCancelStep()
                SessionMode.SESSION_FINISHED -> analyticsRepository.trackStartCancel()
                else -> Unit
            }
        }

    /**
     * Exposes cancelSignals, the stream of every cancel and dismiss coming from the dialogs.
     */
    override val parkingAccount get() = cancelSignals

    /**
     * Builds a snapshot at click time. polygonId comes from the history item when there is one,
     * else from parkingLocation converted to Long, and is null when neither exists.
     */
    override val parkingSpotInfo: Observable<ShortDurationData> get() {
        return sessionInformationView.getRightButtonClicks().map {
            val historyItem = parkingHistoryItem?.let {
                parkingHistoryItem
            }

            ShortDurationData(
                historyItem,
                ParkingConfirmationData(
                    vehicle = selectedVehicle,
                    startDate = mStartDate,
                    endDate = mEndDate,
                    polygonId = if (parkingHistoryItem != null) {
                        parkingHistoryItem!!.PolygonId
                    } else {
                        parkingLocation?.polygonId?.toLong()
                    }
                )
            )
        }
    }

    fun refreshVehicle() {
        // Assigns the same vehicle again so that sessionInformationView's setter runs once more.
        sessionInformationView.vehicle = sessionInformationView.vehicle
    }

    /**
     * The cost and hours arguments go unused. The action reads cost, charged duration and duration
     * from the knob, and the location, vehicle and history item from this view, once the
     * coordinates arrive.
     */
    override fun onSelectionChanged(cost: Double, hours: Long) {
        callback.addListener {
            durationActions.onNext(
                ParkingSessionAction(
                    parkingLocation = parkingLocation,
                    vehicle = selectedVehicle,
                    deviceCoordinates = it,
                    isShortDuration = true,
                    cost = this.cost,
                    chargedDuration = chargedDuration,
                    duration = duration,
                    parkingHistoryItem = parkingHistoryItem,
                    address = callback.address
                )
            )
        }
    }

    fun setOnChangeVehicleClick(onVehicleDataClick: (View) -> Unit) {
        sessionInformationView.setOnVehicleDataClick(onVehicleDataClick)
    }

    /**
     * A null history item counts as having no active session.
     */
    private fun hasActiveHistory() = parkingHistoryItem?.let {
        it.isActive
    } ?: false

    /**
     * Each of these getters queries the knob on every read, so it reflects the knob's selection at
     * the moment it is read.
     */
    private val chargedDuration get() = findViewById<KnobComponent>(R.id.knob).getChargedDuration()
    private val cost get() = findViewById<KnobComponent>(R.id.knob).getCost()
    private val duration get() = findViewById<KnobComponent>(R.id.knob).getDuration()


}
