/*
 * Shows one active parking session, either a pass or a short-duration session, and turns user and
 * countdown actions into stop requests. Assigning parkingSession drives all drawing: its observer
 * fills the dates, the info view and the type-specific controls. Stops reach the presenter as
 * StopParkingData on two PublishSubjects. stopEvents fires after the confirm dialog, and
 * stopRequests fires when updateCountdown reaches zero; both carry coordinates the callback
 * supplies. renderState maps presenter results back onto the callback. callback, serverDate,
 * currentPage and totalPages should be set before parkingSession, because its observer reads them
 * and may call the callback at once.
 */
package app.parking2

import android.app.AlarmManager
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsRepository
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.parking.data.StopParkingData
import jj.ParkingHistoryItem
import app.parking.data.ParkingType2
import app.ui.openMaps
import app.ui.isSameDate
import app.ui.minuteOfHour
import app.ui.secondOfMinute
import app.ui.toHours
import app.ui.FirebaseHelper
import app.ui.base.EstacionarDialogBuilder
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.MviConstraintLayout
import pt.raldalix.vvestacionar.ui.common.view.SessionInformationView
import pt.raldalix.vvestacionar.ui.map.view.common.KnobComponent
import pt.raldalix.vvestacionar.ui.map.view.common.KnobView
import pt.raldalix.vvestacionar.ui.map.view.common.ParkingTime
import tracking.AnalyticsEvents
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject
import kotlin.properties.Delegates

class ActiveParkingSessionView : MviConstraintLayout<ParkingSessionView, ParkingSessionPresenter>, ParkingSessionView {

    /**
     * Maps layout ids to views already found by findCachedView, so each found id is searched in
     * the hierarchy only once.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @Inject lateinit var analyticsRepository: AnalyticsRepository

    /**
     * Must be assigned before parkingSession. For a pass whose remaining time is null or not
     * positive, the setter reaches requestStopData at once, and that method calls this.
     */
    lateinit var callback: ActiveParkingSessionCallback

    /**
     * Emits StopParkingData after the user confirms the stop dialog; the presenter gets it through
     * loadSessions.
     */
    private val stopEvents = PublishSubject.create<StopParkingData>()
    /**
     * Emits StopParkingData when updateCountdown reaches zero; the presenter gets it through
     * stopSession.
     */
    private val stopRequests = PublishSubject.create<StopParkingData>()

    /**
     * Kept so that a new dialog replaces a showing one and so it can be dismissed on detach.
     */
    private var stopDialog: AlertDialog? = null

    /**
     * Each new value redraws the start time view. The flag passed is true when the date is not on
     * the same day as serverDate, so serverDate should be set first.
     */
    private var startDate: Date? by Delegates.observable(null as Date?) {
        _, _, new ->
        findCachedView<ParkingTime>(R.id.time_up).updateDateTime(new, !isSameDate(new, serverDate))
    }

    /**
     * Works like startDate, but for the end time view.
     */
    private var endDate: Date? by Delegates.observable(null as Date?) {
        _, _, new ->
        findCachedView<ParkingTime>(R.id.time_down).updateDateTime(new, !isSameDate(new, serverDate))
    }

    var serverDate: Date? = null

    /**
     * Assigning a non-null item redraws in order: dates, info view, type-specific controls, then
     * the page arrows. Assigning null leaves the view as it is.
     */
    var parkingSession: ParkingHistoryItem? by Delegates.observable(null) { _, _, new ->
        if (new != null) {
            startDate = new.startTime.time
            endDate = new.endTime.time
            findCachedView<SessionInformationView>(R.id.park_info_view).setHistoryItem(new)
            findCachedView<SessionInformationView>(R.id.park_info_view).clearVehicleImage()
            setParkingType(new)
            // The arrows show only when there is more than one page; with the default totalPages
            // of -1 they stay invisible.
            setNavigationVisible(totalPages > 1)
        }
    }

    /**
     * Page position used by the page label and the pass data; it stays -1 until the host sets it.
     */
    var currentPage = -1
    var totalPages = -1

    /**
     * Injects dependencies first, then inflates the layout into this view so that the ids used by
     * findCachedView exist.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        DaggerComponentHolder.builder()
                .contextHolder(ContextHolder(context))
                .alarmManagerHolder(AlarmManagerHolder(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager))
                .build().inject(this@ActiveParkingSessionView)

        View.inflate(context, R.layout.active_parking_session_2, this)
    }

    /**
     * Hands the stop straight to the callback, with no confirm dialog and no location lookup. The
     * info view's right button uses this for short-duration sessions.
     */
    private fun requestStopParking() {
        analyticsRepository.trackEnd()
        callback.onStopRequested(parkingSession!!)
    }

    /**
     * Builds "current/total" and colours only the current page digits green. For page 12 of 15 the
     * text is "12/15" and the span covers its first two characters.
     */
    private fun buildPageLabel(currentPage: Int, totalPages: Int): Spanned {
        val numeric = "$currentPage/$totalPages"

        val buildText = SpannableString(numeric)
        buildText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_text)), 0, currentPage.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return buildText
    }

    /**
     * INVISIBLE rather than GONE keeps the arrows' space in the layout.
     */
    private fun setNavigationVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE

        findCachedView<AppCompatImageView>(R.id.session_left_button).visibility = visibility
        findCachedView<AppCompatImageView>(R.id.session_right_button).visibility = visibility
    }

    /**
     * Any dialog still showing is dismissed first so only one is open. The new dialog cannot be
     * cancelled by back or an outside touch, only through its two buttons.
     */
    private fun showStopDialog() {
        analyticsRepository.trackEnd()
        FirebaseHelper.logEvent(context, AnalyticsEvents.parkingEvent, AnalyticsEvents.parkingEvent, AnalyticsEvents.parkingEvent)

        if (stopDialog?.isShowing ?: false) {
            stopDialog?.dismiss()
        }
        val dialog = EstacionarDialogBuilder(context)
        dialog.setMessage(R.string.stop_parking_title)
        dialog.setMessageView(R.string.stop_parking_confirmation)
        dialog.setCancelable(false)
        dialog.setPrimaryButton(R.string.terminate) { dialog, _ ->
            dialog.dismiss()
            analyticsRepository.trackEndConfirm()
            FirebaseHelper.logEvent(context, AnalyticsEvents.parkingEvent, AnalyticsEvents.parkingEvent, AnalyticsEvents.parkingEvent)

            // Waits for the callback to supply coordinates, then emits the stop data on
            // stopEvents.
            requestStopData { stopEvents.onNext(it) }
        }
        dialog.setNegativeButton(R.string.cancel) { dialog, _ ->
            analyticsRepository.trackEndCancel()
            dialog.dismiss()
        }
        stopDialog = dialog.show()
    }

    /**
     * Fills the short-duration knob area with the description as large text and the page label.
     * The small page text is shown only when there are several pages.
     */
    private fun setActiveShortDurationData(parkingSessionItem: ParkingHistoryItem) {
        findCachedView<AppCompatImageView>(R.id.small_icon).setImageResource(R.drawable.ic_clock_border)
        findCachedView<AppCompatTextView>(R.id.extra_big_value).text = parkingSessionItem.description
        findCachedView<AppCompatTextView>(R.id.extra_big_value).setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
        findCachedView<AppCompatTextView>(R.id.small_non_clickable_value).text = context.getString(R.string.until_finished)
        findCachedView<AppCompatTextView>(R.id.small_non_clickable_value).setBackgroundResource(0)
        findCachedView<AppCompatTextView>(R.id.small_non_clickable_value).visibility = View.VISIBLE
        findCachedView<AppCompatTextView>(R.id.navigation_small_text).visibility = if (totalPages > 1) View.VISIBLE else View.GONE
        findCachedView<AppCompatImageView>(R.id.navigation_small_icon).visibility = View.GONE

        findCachedView<AppCompatTextView>(R.id.navigation_small_text).text = buildPageLabel(currentPage, totalPages)
    }

    private fun setKnobCountDown(parkingSessionItem: ParkingHistoryItem) {
        // This is the difference of two Date.time values, so it is in milliseconds despite its
        // name. updateCountdown also sets knob progress in milliseconds, so max and progress share
        // a unit.
        val remainingSeconds = (parkingSessionItem.endTime.time.time - parkingSessionItem.startTime.time.time)

        setActiveShortDurationData(parkingSessionItem)

        findCachedView<KnobView>(R.id.knob).max = remainingSeconds.toInt()
        // Disabled so the user cannot drag the knob; it only reflects the countdown.
        findCachedView<KnobView>(R.id.knob).isEnabled = false
    }

    private fun setParkingType(parkingSessionItem: ParkingHistoryItem) {
        // Other types set no mode or type controls; only the middle button below is wired for
        // them.
        when (parkingSessionItem.type) {
            ParkingType2.PARKING_PASS -> {
                findCachedView<SessionInformationView>(R.id.park_info_view).mode = SessionInformationView.SessionMode.ACTIVE_PASS
                setPass(parkingSessionItem)
                setPassTimer(parkingSessionItem)
            }
            ParkingType2.SHORT_DURATION -> {
                findCachedView<SessionInformationView>(R.id.park_info_view).mode = if (parkingSessionItem.canExtend) SessionInformationView.SessionMode.ACTIVE_SESSION else SessionInformationView.SessionMode.ACTIVE_SESSION_CANNOT_EXTEND
                // The left button asks for confirmation through the dialog; the right button calls
                // requestStopParking directly.
                findCachedView<SessionInformationView>(R.id.park_info_view).setLeftButtonClick { showStopDialog() }
                findCachedView<SessionInformationView>(R.id.park_info_view).setRightButtonClick { requestStopParking() }
                setKnobCountDown(parkingSessionItem)
            }
            else -> {
            }
        }
        // Reads parkingSession when clicked, not the item passed here, so it follows later
        // assignments.
        findCachedView<SessionInformationView>(R.id.park_info_view).setMidButtonClick {
            analyticsRepository.trackLocate()
            context.openMaps(parkingSession!!.latitude, parkingSession!!.longitude, parkingSession!!.parkingZone.name)
        }
    }

    private fun setPass(parkingSessionItem: ParkingHistoryItem) {
        findCachedView<KnobComponent>(R.id.knob_component).setActivePassData(parkingSessionItem.description, parkingSessionItem.cost, currentPage, totalPages)
    }

    private fun setPassTimer(parkingSessionItem: ParkingHistoryItem) {
        val remainingTime = parkingSessionItem.remainingDuration
        // A null remaining duration counts as 0, which makes updateCountdown request stop data
        // immediately.
        updateCountdown(remainingTime ?: 0L)
    }

    override fun renderState(viewState: ParkingSessionResult) {
        // Does nothing while the base class reports it is restoring view state; result types
        // without a branch are ignored.
        if (!isRestoringViewState) {
            when (viewState) {
                is ParkingSessionResult.LoadingParkingSessionEnded -> {
                    // Shows the started session before switching the host to loading.
                    callback.showSessionStarted(viewState.parkingHistoryItem)
                    callback.showLoading()
                }
                is ParkingSessionResult.StopParkingRequested -> {
                    callback.showLoading()
                }
                is ParkingSessionResult.StopParkingWithSuccess -> {
                    callback.hideLoading()
                    callback.showSessionDetails(viewState.parkingHistoryItem)
                }
                is ParkingSessionResult.StopParkingWithError -> {
                    callback.hideLoading()
                    // Sessions are refreshed through onCountdownFinished only after the user
                    // handles the error, and only when the result sets refreshSessions.
                    callback.showError(viewState.error) {
                        if (viewState.refreshSessions) {
                            callback.onCountdownFinished()
                        }
                    }
                }
            }
        }
    }

    /**
     * When disabled, the click listener is also cleared, not just the enabled flag.
     */
    fun setLeftActionListener(enabled: Boolean, onClickListener: OnClickListener) {
        findCachedView<AppCompatImageView>(R.id.session_left_button).isEnabled = enabled
        if (enabled) {
            findCachedView<AppCompatImageView>(R.id.session_left_button).setOnClickListener(onClickListener)
        } else {
            findCachedView<AppCompatImageView>(R.id.session_left_button).setOnClickListener(null)
        }
    }

    /**
     * Mirrors setLeftActionListener for the right arrow.
     */
    fun setRightActionListener(enabled: Boolean, onClickListener: OnClickListener) {
        findCachedView<AppCompatImageView>(R.id.session_right_button).isEnabled = enabled
        if (enabled) {
            findCachedView<AppCompatImageView>(R.id.session_right_button).setOnClickListener(onClickListener)
        } else {
            findCachedView<AppCompatImageView>(R.id.session_right_button).setOnClickListener(null)
        }
    }

    /**
     * Negative input is clamped to 0. Text and knob progress change only for short-duration
     * sessions. Any call with 0 or less, for any type, requests stop data and emits on
     * stopRequests once per call.
     */
    fun updateCountdown(millis: Long) {
        var millisLeft = millis
        if (millisLeft < 0) {
            millisLeft = 0
        }
        if (parkingSession?.type == ParkingType2.SHORT_DURATION) {
            val hours = millisLeft.toHours()
            val minutes = millisLeft.minuteOfHour()
            val seconds = millisLeft.secondOfMinute()

            // Pads each part to at least two digits, so 5 shows as 05 and 125 stays 125.
            val f = DecimalFormat("00")
            f.roundingMode = RoundingMode.DOWN
            findCachedView<TextView>(R.id.extra_big_value).text = String.format(Locale.getDefault(), "%s:%s:%s", f.format(hours), f.format(minutes),
                    f.format(seconds))
            findCachedView<KnobView>(R.id.knob).progress = millisLeft.toInt()
        }

        // Time is up: request the data needed to stop the session
        if (millisLeft <= 0) {
            requestStopData { stopRequests.onNext(it) }
        }
    }

    /**
     * Dismisses the stop dialog so it is not left open after the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        stopDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Carries stops confirmed in the dialog.
     */
    override fun loadSessions(): Observable<StopParkingData> {
        return stopEvents
    }

    /**
     * Carries stops triggered by the countdown reaching zero.
     */
    override fun stopSession(): Observable<StopParkingData> {
        return stopRequests
    }

    /**
     * Runs block only when the callback supplies coordinates. It pairs them with parkingSession as
     * it is at that moment, so parkingSession must then be non-null.
     */
    private fun requestStopData(block: (StopParkingData) -> Unit) {
        callback.subscribeStopData { coords ->
            block(StopParkingData(parkingSession!!, coords))
        }
    }

    /**
     * Returns the cached view or looks it up. An id that is not found is not cached, so it is
     * searched again on the next call.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        var result = viewCache[id]
        if (result == null) {
            result = findViewById(id)
            if (result != null) {
                viewCache[id] = result
            }
        }
        return result as T
    }

    /**
     * Draws the held session again through parkingSession's setter; with no session nothing
     * changes.
     */
    fun refreshContent() {
        parkingSession = parkingSession
    }
}
