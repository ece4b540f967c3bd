/*
 * A panel for starting a parking session paid with a pass: it lists passes, shows the start and
 * end times and the vehicle, and leads the user through warning, active-session and confirmation
 * dialogs before a purchase. It follows an MVI loop. User actions are pushed into four
 * PublishSubjects that the presenter reads through the PassParkingView intent methods, and the
 * presenter answers with PassParkingViewState objects that renderState applies. Every intent
 * payload is built by withSession from the selected pass, vehicle, zone and location, plus
 * coordinates and address from the DeviceSession callback, so that callback must be assigned
 * before any of it runs.
 */
package pt.raldalix.vvestacionar.ui.map.view.new_parking_session.pass_parking

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceSession
import pt.maksu.vvm.R.id as ResourceIds
import app.model.ParkingLocation
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.parking.data.ParkingPass
import app.parking.data.PassSessionData
import app.ui.base.EstacionarDialogBuilder
import app.ui.getErrorMessage
import app.ui.isSameDate
import app.vehicle.Vehicle
import di.passparking.PassParkingComponent
import di.passparking.PassParkingPresenter
import di.passparking.PassParkingView
import di.passparking.PassParkingViewState
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import kotlin.properties.Delegates
import pass.ui.PassAdapter
import pass.ui.PassChangeListener
import pt.maksu.vvm.R
import jj.ParkingHistoryItem
import jj.ParkingZone
import pt.raldalix.vvestacionar.ui.common.view.ActiveSessionsPopupView
import pt.raldalix.vvestacionar.ui.common.view.ConfirmParkingView
import pt.raldalix.vvestacionar.ui.common.view.MviConstraintLayout
import pt.raldalix.vvestacionar.ui.common.view.SessionInformationView
import pt.raldalix.vvestacionar.ui.map.view.common.ParkingTime
import ui.activeparking.ActiveParkingAdapter

/**
 * The view implements both the MVI view contract and the adapter's PassChangeListener, so a tap on
 * a pass in the list comes back into onPassSelected.
 */
@SuppressLint("CheckResult")
class PassParking @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MviConstraintLayout<PassParkingView, PassParkingPresenter>(context, attrs, defStyleAttr), PassParkingView,
    PassChangeListener {

    /**
     * Kotlin throws UninitializedPropertyAccessException if this is read before it is set.
     * withSession, error handling and a successful purchase all read it.
     */
    lateinit var callback: DeviceSession

    /**
     * The adapter holds the pass list and the current selection. Both withSession and the end-date
     * observer ask it whether a pass is selected.
     */
    private val adapter = PassAdapter(this, ArrayList())
    /**
     * This is the reference day passed to isSameDate, which decides whether the time views also
     * show a date. showPasses sets it before resetting the dates.
     */
    private var baseDate: Date? = null
    /**
     * These are PublishSubjects, so an event emitted before the presenter subscribes is not
     * replayed to it.
     */
    private val hidePopupsRelay = PublishSubject.create<Unit>()
    private var activeDialog: AlertDialog? = null
    private val passSessionRelay = PublishSubject.create<PassSessionData>()
    private val endTimeRelay = PublishSubject.create<PassSessionData>()
    private val buyPassRelay = PublishSubject.create<PassSessionData>()
    /**
     * withSession unwraps this with !!, so it must be set before a session is built.
     */
    var parkingLocation: ParkingLocation? = null

    /**
     * A null zone leaves the information view showing the previous zone. withSession also requires
     * this to be non-null.
     */
    var parkingZone: ParkingZone? by Delegates.observable<ParkingZone?>(null) { _, _, new ->
        if (new != null) findViewById<SessionInformationView>(ResourceIds.sessionInformation).setParkingLocation(new)
    }

    /**
     * Setting this refreshes the end-time view. The date part is shown when the end falls on a
     * different day from baseDate.
     */
    private var mEndDate: Date? by Delegates.observable<Date?>(null) { _, _, new ->
        findViewById<ParkingTime>(ResourceIds.endTime).updateDateTime(new, !isSameDate(date1 = new, date2 = baseDate))
        // The right button is enabled only when both an end date and a selected pass exist. For
        // example, a cleared end date disables it even if a pass is still selected.
        findViewById<SessionInformationView>(ResourceIds.sessionInformation).setRightButtonEnable(show = new != null && adapter.getSelectedPass() != null)
    }

    // A new start date always invalidates the end date.
    private var mStartDate: Date? by Delegates.observable<Date?>(null) { _, old, new ->
        if (old != new) {
            // The view is redrawn only on a real change, but the end date below is reset on every
            // assignment.
            findViewById<ParkingTime>(ResourceIds.startTime).updateDateTime(new, !isSameDate(new, baseDate))
        }
        // This also runs when new equals old, and through the mEndDate observer it disables the
        // right button.
        mEndDate = null
    }

    init {
        // Dependencies are injected before the layout is inflated. Every findViewById below needs
        // the inflated pass_parking_layout attached to this view.
        PassParkingComponent.builder()
            .setParkingSessionModule(ContextHolder(context))
            .setMapModule(AlarmManagerHolder(context))
            .build()
            .inject(this)
        ViewGroup.inflate(context, R.layout.pass_parking_layout, this)
        background = ColorDrawable(ContextCompat.getColor(context, R.color.parking_background_color))
        findViewById<RecyclerView>(ResourceIds.passList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ResourceIds.passList).adapter = adapter
        // A tap on the right button asks the presenter to check the session. If no pass is
        // selected, withSession drops the tap.
        findViewById<SessionInformationView>(ResourceIds.sessionInformation).setRightButtonClick { _ ->
            withSession { passSessionRelay.onNext(it) }
        }
    }

    /**
     * The right button is first set from endTime alone, then the matching branch may change it
     * again through setLoadingState.
     */
    private fun applyDates(y: PassParkingViewState) {
        findViewById<SessionInformationView>(ResourceIds.sessionInformation).setRightButtonEnable(y.endTime != null)
        when {
            // Clearing the start date while the end time loads also clears the end date, through
            // the start-date observer.
            y.loadingEndTime -> {
                setLoadingState(true, false)
                mStartDate = null
            }
            y.endTimeError != null -> {
                // Failures are reported only while the panel is visible, so a hidden panel
                // silently leaves the loading state.
                if (visibility == View.VISIBLE) {
                    callback.handleFailure(y.endTimeError, visibility == View.VISIBLE, null)
                }
                setLoadingState(false, false)
            }
            y.endTime != null -> {
                setLoadingState(false, true)
                // Start must be assigned before end. Assigning the start date resets the end date
                // to null, so the reverse order would wipe the end date just received.
                mStartDate = y.startTime
                mEndDate = y.endTime
            }
        }
    }

    /**
     * This runs after applyDates in renderState, so its loading state replaces the one applyDates
     * set whenever one of its branches matches.
     */
    private fun applyBuyPass(y: PassParkingViewState) {
        when {
            y.loadingBuyPass -> setLoadingState(true, false)
            y.buyPassError != null -> {
                setLoadingState(false, true)
                callback.handleFailure(y.buyPassError, visibility == View.VISIBLE, null)
            }
            y.buyPassData != null -> {
                setLoadingState(false, true)
                // A successful purchase only tells the callback to connect. The panel keeps its
                // selection.
                callback.connect()
            }
        }
    }

    /**
     * The branches are checked in this order, so fullscreen loading wins over any dialog, and the
     * confirmation wins over the active-sessions and info dialogs. A state with none of them
     * closes the open dialog.
     */
    private fun applyDialogs(y: PassParkingViewState) {
        when {
            y.showFullscreenLoading -> {
                setLoadingState(true, false)
            }
            y.showConfirmationDialog != null -> {
                setLoadingState(false, true)
                showConfirmDialog(
                    y.showConfirmationDialog.vehicle,
                    y.showConfirmationDialog.parkingZone,
                    y.showConfirmationDialog.startDate,
                    y.showConfirmationDialog.endDate,
                    y.showConfirmationDialog.parkingPass
                )
            }
            y.showActiveSessionsDialog != null -> {
                setLoadingState(false, true)
                // With an info message, the warning comes first. Its confirm button then opens the
                // session list, or opens the confirmation directly when the list is empty.
                if (y.showActiveSessionsDialog.infoMessage != null) {
                    showWarningDialog(
                        y.showActiveSessionsDialog.parkingZone,
                        y.showActiveSessionsDialog.vehicle,
                        y.showActiveSessionsDialog.startDate,
                        y.showActiveSessionsDialog.endDate,
                        y.showActiveSessionsDialog.parkingPass,
                        y.showActiveSessionsDialog.infoMessage,
                        y.showActiveSessionsDialog.sessions
                    )
                } else {
                    showActiveSessions(
                        y.showActiveSessionsDialog.vehicle,
                        y.showActiveSessionsDialog.sessions,
                        y.showActiveSessionsDialog.parkingZone,
                        y.showActiveSessionsDialog.startDate,
                        y.showActiveSessionsDialog.endDate,
                        y.showActiveSessionsDialog.parkingPass,
                        y.showActiveSessionsDialog.error
                    )
                }
            }
            y.showInfoMessageDialog != null -> {
                setLoadingState(false, true)
                showWarningDialog(
                    y.showInfoMessageDialog.parkingZone,
                    y.showInfoMessageDialog.vehicle,
                    y.showInfoMessageDialog.startDate,
                    y.showInfoMessageDialog.endDate,
                    y.showInfoMessageDialog.parkingPass,
                    y.showInfoMessageDialog.infoMessage
                )
            }
            else -> {
                activeDialog?.dismiss()
            }
        }
    }

    /**
     * showLoading already sets both buttons to !loading. The right button is then overridden with
     * enableButtons, so loading=false and enableButtons=false leaves vehicle change on but the
     * right button off.
     */
    private fun setLoadingState(loading: Boolean, enableButtons: Boolean) {
        showLoading(loading)
        findViewById<SessionInformationView>(ResourceIds.sessionInformation).apply {
            setEnableChangeVehicle(newState = !loading)
            setRightButtonEnable(show = enableButtons)
        }
    }

    /**
     * Only one dialog is kept in activeDialog. Each show method closes the previous one before
     * storing the new one.
     */
    internal fun showActiveSessions(
        vehicle: Vehicle,
        list: List<ParkingHistoryItem>,
        zone: ParkingZone,
        startDate: Date,
        endDate: Date,
        pass: ParkingPass,
        throwable: Throwable?
    ) {
        if (activeDialog != null && activeDialog?.isShowing == true) activeDialog?.dismiss()
        val context = context
        val builder = EstacionarDialogBuilder(context)
        val view = ActiveSessionsPopupView(context)
        view.setVehicle(vehicle)
        view.setSessionList(ActiveParkingAdapter(list), dividerDrawableRes = R.drawable.active_sessions_separator)
        // An error turns the popup into a read-only notice with only a Back button. Without an
        // error, Confirm moves on to the confirmation dialog.
        if (throwable != null) {
            view.setErrorMessage(errorMessage = throwable.getErrorMessage(view.context))
        }
        builder.setCustomView(view)
        builder.setMessage(R.string.active_parking_title)
        // Closing the dialog by any route tells the presenter that popups are gone.
        builder.setDismissListener { hidePopupsRelay.onNext(Unit) }
        if (throwable != null) {
            builder.setNegativeButton(R.string.back) { dialog, _ ->
                dialog.dismiss()
                hidePopupsRelay.onNext(Unit)
            }
        } else {
            builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                hidePopupsRelay.onNext(Unit)
            }
            builder.setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
                showConfirmDialog(vehicle, zone, startDate, endDate, pass)
            }
        }
        activeDialog = builder.show()
    }

    /**
     * This is the last step before a purchase. It shows the vehicle, the zone, both times, and the
     * pass price and name.
     */
    private fun showConfirmDialog(vehicle: Vehicle, zone: ParkingZone, startDate: Date, endDate: Date, pass: ParkingPass) {
        if (activeDialog?.isShowing == true) activeDialog?.dismiss()

        val builder = EstacionarDialogBuilder(context)
        val view = ConfirmParkingView(context).also {
            it.setVehicle(vehicle)
            it.setParkingInfo(zone)
            it.showEndTime(startDate, endDate)
            it.setCost(pass.price)
            it.setName(pass.name)
        }

        activeDialog = builder.setCustomView(view)
            .setMessage(R.string.parking_confirmation)
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                hidePopupsRelay.onNext(Unit)
            }
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                withSession {
                    dialog.dismiss()
                    buyPassRelay.onNext(it)
                }
            }.show()
    }

    /**
     * The list defaults to empty on the info-message path, so Confirm there goes straight to the
     * confirmation dialog.
     */
    private fun showWarningDialog(
        zone: ParkingZone,
        vehicle: Vehicle,
        startDate: Date,
        endDate: Date,
        pass: ParkingPass,
        message: String,
        list: List<ParkingHistoryItem> = emptyList()
    ) {
        if (activeDialog?.isShowing == true) activeDialog?.dismiss()
        EstacionarDialogBuilder(context).apply {
            setMessage(R.string.warning)
            setMessageView(message)

            setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                hidePopupsRelay.onNext(Unit)
            }

            setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
                if (list.isNotEmpty()) {
                    showActiveSessions(
                        vehicle = vehicle,
                        list = list,
                        zone = zone,
                        startDate = startDate,
                        endDate = endDate,
                        pass = pass,
                        throwable = null
                    )
                } else {
                    showConfirmDialog(vehicle, zone, startDate, endDate, pass)
                }
            }
        }.also {
            activeDialog = it.show()
        }
    }

    /**
     * While isRestoringViewState is true, nothing is applied, so restored states do not reopen
     * dialogs or repeat callbacks.
     */
    override fun renderState(viewState: PassParkingViewState) {
        if (!isRestoringViewState) {
            applyDates(viewState)
            applyBuyPass(viewState)
            applyDialogs(viewState)
        }
    }

    fun dismissDialogAndClear() {
        activeDialog?.dismiss()
        clearSelection()
    }

    /**
     * Resetting the start date also clears the end date and disables the right button through the
     * observers.
     */
    fun clearSelection() {
        adapter.clear()
        mStartDate = null
    }

    fun setButtonsEnabled(right: Boolean, change: Boolean) {
        findViewById<SessionInformationView>(ResourceIds.sessionInformation).apply {
            setRightButtonEnable(right)
            setEnableChangeVehicle(change)
        }
    }

    /**
     * Nothing is requested while hidden or without a vehicle. setVisibility makes the request
     * later, once both hold.
     */
    override fun onPassSelected(parkingPass: ParkingPass) {
        if (visibility == View.VISIBLE && selectedVehicle != null)
            withSession { endTimeRelay.onNext(it) }
    }

    /**
     * Passing null shows an empty list. Both dates are cleared because they belonged to the
     * previous pass list.
     */
    fun showPasses(passes: List<ParkingPass>?, date: Date?) {
        baseDate = date
        mStartDate = null
        adapter.setPasses(passes ?: emptyList())
    }

    fun showLoading(loading: Boolean) {
        if (loading) {
            // The content is made INVISIBLE rather than GONE, so the layout keeps its size while
            // the progress bar shows.
            findViewById<Group>(ResourceIds.contentGroup).visibility = View.INVISIBLE
            findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<Group>(ResourceIds.contentGroup).visibility = View.VISIBLE
            findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
        }
        setButtonsEnabled(!loading, !loading)
    }

    override fun onDetachedFromWindow() {
        // The dialog is closed here so it does not stay on screen after the panel leaves its
        // window.
        activeDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // When the panel becomes visible with a vehicle chosen but without both dates, the end
        // time is requested for the selected pass.
        if (visibility == View.VISIBLE && (mStartDate == null || mEndDate == null) && selectedVehicle != null) {
            withSession {
                endTimeRelay.onNext(it)
            }
        }
    }

    // Collects the current selection into a PassSessionData once the callback delivers its location
    // data; with no pass selected (a zone that sells none) there is no session.
    private fun withSession(l: (PassSessionData) -> Unit) {
        // The selected pass is read again, and every !! is checked, only when the callback's
        // listener runs. Location, vehicle and zone must still be set then. The start and end
        // dates may be null, as on the first end-time request.
        if (adapter.getSelectedPass() == null) return
        callback.addListener { coordinates ->
            l(
                PassSessionData(
                    parkingLocation = parkingLocation!!,
                    vehicle = selectedVehicle!!,
                    parkingPass = adapter.getSelectedPass()!!,
                    parkingZone = parkingZone!!,
                    deviceCoordinates = coordinates,
                    address = callback.address,
                    startDate = mStartDate,
                    endDate = mEndDate
                )
            )
        }
    }

    /**
     * The left button's clicks are passed straight through. This panel adds no handling of its
     * own.
     */
    fun getLeftButtonEvents(): Observable<Unit> = findViewById<SessionInformationView>(ResourceIds.sessionInformation).getLeftButtonClicks()

    fun resetVehicle() {
        findViewById<SessionInformationView>(ResourceIds.sessionInformation).resetVehicleRow()
    }

    /**
     * The presenter reads each of these relays directly as an intent stream.
     */
    override fun getEndTimeIntent(): Observable<PassSessionData> = endTimeRelay

    fun getParkingPasses(): List<ParkingPass> = adapter.getPasses()

    override fun passSessionIntent(): Observable<PassSessionData> = passSessionRelay

    /**
     * Unlike the other intents, this returns the subject itself, so a holder of it could also emit
     * into it.
     */
    override fun buyPassIntent(): PublishSubject<PassSessionData> = buyPassRelay

    override fun hidePopupsIntent(): Observable<Unit> = hidePopupsRelay

    /**
     * The vehicle is stored only in the session information view. This property reads and writes
     * that view's field.
     */
    var selectedVehicle: Vehicle?
        get() = findViewById<SessionInformationView>(ResourceIds.sessionInformation).vehicle
        set(vehicle) {
            findViewById<SessionInformationView>(ResourceIds.sessionInformation).vehicle = vehicle
        }

    fun setOnChangeVehicleClick(onClickListener: (View) -> Unit) {
        findViewById<SessionInformationView>(ResourceIds.sessionInformation).setOnVehicleDataClick(onClickListener)
    }
}
