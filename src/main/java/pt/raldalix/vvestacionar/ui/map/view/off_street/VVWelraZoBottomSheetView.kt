/*
 * Shows the details of one selected off-street parking place in a bottom sheet inside a
 * CoordinatorLayout. A caller moves the sheet between states through setVisibility, then calls
 * showDetails, showEmptyState or showError. These switch the MultiStateView and adjust the peek
 * height. showDetails binds the data and hides each group whose value is null or empty. The
 * BottomSheetBehavior only exists after onAttachedToWindow, so every state call made before
 * attaching does nothing.
 */
package pt.raldalix.vvestacionar.ui.map.view.off_street

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ContactActionAdapter
import app.recycler.WelraZoServiceAdapter
import app.ui.activity
import app.ui.openMaps
import app.ui.setPeekHeightAnimated
import com.google.android.material.bottomsheet.BottomSheetBehavior
import welrazo.WelraZoDetailUI
import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView
import pt.raldalix.vvestacionar.ui.common.view.LockableBottomSheetBehavior
import pt.raldalix.vvestacionar.ui.common.view.SheetStateCallback
import pt.raldalix.vvestacionar.ui.common.view.VVEstacionarSeekBarView
import java.text.DecimalFormat

class VVWelraZoBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), View.OnTouchListener {
    /**
     * Fixed peek in whole pixels, used by the empty, error and visible states. showDetails
     * replaces it with a peek measured from the layout.
     */
    private val peekHeight: Int = context.resources.getDimensionPixelOffset(R.dimen.default_height_off_street_bottom_sheet)

    /**
     * Null until onAttachedToWindow installs the behaviour, and replaced on each attach. Every use
     * goes through ?., so calls made earlier are silently skipped.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<VVWelraZoBottomSheetView>? = null

    private var hideEventCallback: (() -> Unit)? = null

    /**
     * Built on first use, which is the first onAttachedToWindow. It receives the value
     * hideEventCallback holds at that moment, so setHideEventCallback has to be called before the
     * sheet is first attached for the callback to reach it.
     */
    private val rotateImageCallback: SheetStateCallback by lazy {
        SheetStateCallback(findViewById<AppCompatImageView>(R.id.ivArrow), hideEventCallback)
    }

    private val welraZoServiceListAdapter: WelraZoServiceAdapter by lazy {
        // A tap on a service opens its detail screen with the service id, but only when the
        // context resolves to an activity.
        WelraZoServiceAdapter(context) { availableServiceInfo ->
            context.activity?.also { activity ->
                WelraZoParkingServiceDetailsActivity.start(activity, availableServiceInfo.id)
            }
        }
    }

    private val contactsAdapter: ContactActionAdapter by lazy {
        ContactActionAdapter(context) { intent ->
            context.activity?.also { activity ->
                try {
                    // Launches the intent supplied by the tapped contact row. Nothing happens when
                    // the context has no activity.
                    activity.startActivity(intent)
                } catch (exception: Exception) {
                    // A failed start is logged with the original message and the click is
                    // otherwise ignored.
                    Log.w("VVWelraZoBottomSheetView", "WelraZoParkingServiceDetailsActivity: Unable to perform intent -> ${exception.message}")
                }
            }
        }
    }

    init {
        // Inflates the layout into this view, so every findViewById below searches this sheet's
        // own children.
        inflate(context, R.layout.view_vv_off_street_bottom_sheet, this)

        orientation = VERTICAL

        setBackgroundResource(R.drawable.background_map_bottom_sheet_transition)

        layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        clipToPadding = false

        elevation = context.resources.getDimension(R.dimen.material_baseline_grid_2x)

        setOnTouchListener(this)
    }

    @SuppressLint("SetTextI18n")
    private fun bindWelraZoDetail(welraZoDetailUI: WelraZoDetailUI) {
        findViewById<AppCompatTextView>(R.id.tvName).text = welraZoDetailUI.name
        findViewById<AppCompatTextView>(R.id.tvInfrastructureType).text = welraZoDetailUI.infrastructureType


        // A null amount is formatted as 0 only to fill the string; the amount view is hidden
        // further down when amountPlaces is null.
        findViewById<TextView>(R.id.tvPlaceAmount).text = context.getString(R.string.format_amount_places, welraZoDetailUI.amountPlaces ?: 0L)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // hex value without the leading #. When colorPlaces is null, the previous filter stays.
        welraZoDetailUI.colorPlaces?.also { theHexColor ->
            findViewById<AppCompatImageView>(R.id.ivState).setColorFilter(Color.parseColor(theHexColor))
        }
        findViewById<AppCompatTextView>(R.id.tvState).text = welraZoDetailUI.availablePlaces
        findViewById<AppCompatTextView>(R.id.tvAddress).text = welraZoDetailUI.address

        findViewById<AppCompatTextView>(R.id.tvSchedule).text = welraZoDetailUI.schedule
        findViewById<VVEstacionarSeekBarView>(R.id.sbPrice).setItems(welraZoDetailUI.tariffList)

        contactsAdapter.setItems(welraZoDetailUI.contactList)

        welraZoServiceListAdapter.setItems(welraZoDetailUI.availableServices)

        // Other types leave tvType with whatever text it already had, which may come from an
        // earlier bind.
        when (welraZoDetailUI.type) {
            WelraZoDetailUI.WelraZoDetailType.IDENTIFIER -> {
                findViewById<AppCompatTextView>(R.id.tvType).text = context.getString(R.string.identifier)
            }
            WelraZoDetailUI.WelraZoDetailType.APP -> {
                findViewById<AppCompatTextView>(R.id.tvType).text = context.getString(R.string.app)
            }
            else -> { }
        }


        // The distance is divided by 1000 and shown with one decimal, so 1234 becomes "1.2 km".
        // The decimal separator follows the default locale, and null gives an empty string.
        val distanceTracker = welraZoDetailUI.distance?.let {
            var distanceTemp: String = DecimalFormat("0.0").format(it/1000.0) + " km"
            distanceTemp
        } ?: ""

        // Whole minutes (at least one) replace the hour text whenever there is any duration
        var durationTemp = ""
        welraZoDetailUI.duration?.also {
            // rint rounds half to even, so 90 gives 2 min and 150 also gives 2 min. hours uses
            // integer division, so 3599 gives 0.
            var minutes = Math.rint(it / 60.0).toInt()
            val hours = it / 3600
            if (hours > 0) {
                durationTemp = "${hours}h"
            }
            // Any duration that rounds to 0 minutes, that is from 0 to 30, is shown as "1 min".
            if (hours == 0 && minutes == 0) {
                minutes = 1
            }

            if (minutes > 0) {
                durationTemp = "$minutes min"
            }
        }

        // The separator is always written, so with no distance and no duration the text is just "
        // - ".
        findViewById<AppCompatTextView>(R.id.tvDistanceDuration).text =
            "$distanceTracker - $durationTemp"

        // The listener is replaced on each bind and captures the detail just bound.
        findViewById<AppCompatButton>(R.id.btnNavigate).setOnClickListener { view ->
            openNavigation(welraZoDetailUI, view)
        }

        // The car icon needs both distance and duration, although the text row is filled either
        // way.
        findViewById<AppCompatImageView>(R.id.ivCar).visibility =
            if (welraZoDetailUI.distance != null && welraZoDetailUI.duration != null) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvPlaceAmount).visibility =
            if (welraZoDetailUI.amountPlaces != null) View.VISIBLE else View.GONE
        // The state dot and state text are shown only when both availablePlaces and colorPlaces
        // are present, even though each was applied above on its own.
        findViewById<AppCompatImageView>(R.id.ivState).visibility =
            if (welraZoDetailUI.availablePlaces != null && welraZoDetailUI.colorPlaces != null) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tvState).visibility =
            if (welraZoDetailUI.availablePlaces != null && welraZoDetailUI.colorPlaces != null) View.VISIBLE else View.GONE
        // This button is hidden on every bind, whatever the detail holds.
        findViewById<AppCompatButton>(R.id.btnRequestIdentifier).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivPlace).visibility =
            if (welraZoDetailUI.address != null) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tvAddressLabel).visibility =
            if (welraZoDetailUI.address != null) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tvAddress).visibility =
            if (welraZoDetailUI.address != null) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.ivSchedule).visibility =
            if (welraZoDetailUI.schedule != null) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tvScheduleLabel).visibility =
            if (welraZoDetailUI.schedule != null) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tvSchedule).visibility =
            if (welraZoDetailUI.schedule != null) View.VISIBLE else View.GONE


        // The price icon, label, seek bar and min and max texts hide together when tariffList is
        // empty. The seek bar is still given the empty list above.
        findViewById<AppCompatImageView>(R.id.ivPrice).visibility =
            if (welraZoDetailUI.tariffList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvPriceLabel).visibility =
            if (welraZoDetailUI.tariffList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<VVEstacionarSeekBarView>(R.id.sbPrice).visibility =
            if (welraZoDetailUI.tariffList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvMinPrice).visibility =
            if (welraZoDetailUI.tariffList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvMaxPrice).visibility =
            if (welraZoDetailUI.tariffList.isEmpty()) View.GONE else View.VISIBLE

        // Contacts and available services follow the same rule: their icon or title and their list
        // hide when the list is empty.
        findViewById<AppCompatImageView>(R.id.ivContacts).visibility =
            if (welraZoDetailUI.contactList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvContactsLabel).visibility =
            if (welraZoDetailUI.contactList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.contactsRecycler).visibility =
            if (welraZoDetailUI.contactList.isEmpty()) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.availableServicesTitle).visibility =
            if (welraZoDetailUI.availableServices.isEmpty()) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.servicesRecycler).visibility =
            if (welraZoDetailUI.availableServices.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun openNavigation(welraZoDetailUI: WelraZoDetailUI, view: View) {
        // Hands the place's coordinates and name to openMaps.
        context.openMaps(
            welraZoDetailUI.latitude,
            welraZoDetailUI.longitude,
            welraZoDetailUI.name
        )
    }

    /**
     * Shows the content first, then binds, then sets the peek to the multiStateView y plus the
     * viewPeekAnchor y, each relative to its own parent. For example, 48 + 320 gives a 368 px
     * peek. Both y values are read straight after binding, so they come from the last completed
     * layout.
     */
    fun showDetails(welraZoDetailUI: WelraZoDetailUI) {
        val multiStateView = findViewById<MultiStateView>(R.id.multiStateView).apply {
            viewState = MultiStateView.CONTENT
        }
        bindWelraZoDetail(welraZoDetailUI)
        bottomSheetBehavior?.setPeekHeightAnimated(
            multiStateView.y.toInt() + findViewById<View>(R.id.viewPeekAnchor).y.toInt()
        )
    }

    fun clearDetails() { }

    fun showEmptyState() {
        // Puts up the loading view and returns to the fixed peek.
        findViewById<MultiStateView>(R.id.multiStateView).viewState = MultiStateView.LOADING
        bottomSheetBehavior?.setPeekHeightAnimated(peekHeight)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (layoutParams as CoordinatorLayout.LayoutParams).apply {
            behavior = LockableBottomSheetBehavior<VVWelraZoBottomSheetView>()
            bottomSheetBehavior = BottomSheetBehavior.from(this@VVWelraZoBottomSheetView)
            bottomSheetBehavior?.apply {
                setHideable(true)
                // The sheet starts hidden; setVisibility(VISIBLE) later collapses it to the fixed
                // peek.
                state = BottomSheetBehavior.STATE_HIDDEN
                setFitToContents(false)
                // Each attach adds the same callback object to the newly created behaviour.
                addBottomSheetCallback(rotateImageCallback)
            }
        }

        findViewById<AppCompatImageView>(R.id.ivArrow).setOnClickListener { view ->
            toggleSheetStateClick(view)
        }

        // The adapters are attached here, but showDetails may fill them earlier because both are
        // created lazily on first use.
        findViewById<RecyclerView>(R.id.contactsRecycler).adapter =
            contactsAdapter

        findViewById<RecyclerView>(R.id.servicesRecycler).adapter =
            welraZoServiceListAdapter
    }

    /**
     * Null before the first attach.
     */
    fun currentState(): Int? {
        return bottomSheetBehavior?.state
    }

    fun setHideEventCallback(onHideEvent: () -> Unit) {
        hideEventCallback = onHideEvent
    }

    private fun toggleSheetStateClick(view: View) {
        // Anything but collapsed, including expanded, hidden or mid-drag, goes to collapsed; only
        // collapsed goes to expanded.
        if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


    private fun resetPeekHeight() {
        // The peek is set directly rather than animated, and the sheet then collapses to that
        // height.
        bottomSheetBehavior?.peekHeight = peekHeight
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * super.setVisibility is never called, so the view's own visibility is untouched. VISIBLE
     * collapses the sheet at the fixed peek, while INVISIBLE or GONE hide it through the
     * behaviour. Before attach, both do nothing.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            resetPeekHeight()
        } else {
            hideSheet()
        }
    }

    private fun hideSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Consumes every touch on the sheet so it does not reach the views behind it
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        return true
    }

    fun isExpanded(): Boolean {
        // False before attach and in every state but expanded.
        return bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Open means shown at all, collapsed or expanded: any state but hidden. False until attached.
     */
    fun isOpen(): Boolean {
        val state = bottomSheetBehavior?.state
        return state != null && state != BottomSheetBehavior.STATE_HIDDEN
    }

    fun showError() {
        // Like the empty state, the error state returns the peek to the fixed dimension.
        findViewById<MultiStateView>(R.id.multiStateView).viewState = MultiStateView.ERROR
        bottomSheetBehavior?.setPeekHeightAnimated(peekHeight)
    }
}
