/*
 * Shows a parking pin and a label under it that follow the map's camera state. setMoving and
 * setStopped store the state in mMapState and go through updateMovingState, which picks the
 * placement hint, the place-marker hint or the location's name and pass label. The pin grows and
 * shrinks with ViewPropertyAnimator runs whose start and end actions set its enabled look,
 * visibility and click listener. setOnMarkerClickListener must be called before the pin is
 * enabled, because enabling reads that listener.
 */
package pt.raldalix.vvestacionar.ui.map.view.parking_information

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.model.ParkingLocation
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.map.view.parking_pin.ParkingPin
import tracing.ClickTrace

class ParkingInformation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Child views cached by resource id, filled lazily by getCachedView; entries are never
     * removed.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * Holds MOVING_TYPE_MOVING or MOVING_TYPE_IDLE; any other value makes updateMovingState throw.
     */
    private var mMapState: Int = MOVING_TYPE_IDLE

    /**
     * Set only by setOnMarkerClickListener; it is read, and so must already be set, in
     * setEnabled(true) and in updatePinState when both the pin and this view are enabled.
     */
    private lateinit var mOnMarkerClickListener: View.OnClickListener

    init {
        inflate(context, R.layout.parking_information, this)

        (getCachedView(R.id.pin_view) as ParkingPin).disablePin()
        // With the idle default and no location this shows the place-marker hint; the pin has no
        // height yet, so showPinAnimated does not animate it.
        updateMovingState(null)
    }

    private fun hidePin() {
        (getCachedView(R.id.street_shadow) as AppCompatImageView).translationY = 0F
        (getCachedView(R.id.pin_base) as LinearLayoutCompat).translationY = 0F

        // updatePinState makes the pin visible, so the GONE below has to come after it.
        updatePinState(false)

        (getCachedView(R.id.pin_view) as ParkingPin).visibility = View.GONE
    }

    private fun showPinAnimated(enabled: Boolean) {
        val pin = (getCachedView(R.id.pin_view) as ParkingPin)

        // A pin that has not been laid out yet (height 0) is not animated, and its enabled state
        // and listener stay as they were.
        if (pin.getHeight() != 0) {
            pin.setPivotY(pin.getHeight().toFloat())
            // Scaling about the bottom edge makes the pin grow upward from its base; the start
            // action makes it visible with its listener, and the end action reapplies the enabled
            // look once the scale reaches 1.
            pin.animate()
                .scaleX(1F)
                .scaleY(1F)
                .withStartAction { applyPinState(enabled) }
                .withEndAction { applyPinEnabledState(enabled) }
                .start()
        }
    }

    private fun showPlaceMarkerHint() {
        (getCachedView(R.id.station_label_hint) as AppCompatTextView).visibility = View.VISIBLE

        (getCachedView(R.id.station_label) as AppCompatTextView).visibility = View.VISIBLE
        (getCachedView(R.id.station_label) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.grey_text))
        (getCachedView(R.id.station_label) as AppCompatTextView).setText(R.string.place_marker_on_colored_zone)

        (getCachedView(R.id.station_label_val) as AppCompatTextView).visibility = View.GONE

        showPinAnimated(false)
    }

    private fun showPlaceHint() {
        // The pin is disabled and its listener dropped at once, before the shrink animation
        // starts.
        updatePinState(false)

        (getCachedView(R.id.station_label_hint) as AppCompatTextView).visibility = View.GONE

        (getCachedView(R.id.station_label) as AppCompatTextView).visibility = View.VISIBLE
        (getCachedView(R.id.station_label) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.grey_text))
        (getCachedView(R.id.station_label) as AppCompatTextView).setText(R.string.place_on_colored_zone)

        (getCachedView(R.id.station_label_val) as AppCompatTextView).visibility = View.GONE

        (getCachedView(R.id.pin_view) as ParkingPin).disablePin()

        hidePinAnimated()
    }

    /**
     * Sets the pin's look and listener in one step and always leaves the pin visible, which
     * hidePin then overrides.
     */
    private fun updatePinState(enabled: Boolean) {
        (getCachedView(R.id.pin_view) as ParkingPin).apply {
            if (enabled) {
                enablePin()
            } else {
                disablePin()
            }

            // The click listener is attached only while the pin and the overlay are enabled.
            setOnClickListener(if (enabled && this@ParkingInformation.isEnabled) mOnMarkerClickListener else null)

            visibility = View.VISIBLE
        }
    }

    private fun updateMovingState(stop: ParkingLocation?) {
        // Moving hides the pin whatever stop is passed; idle shows the location when one is given,
        // otherwise the marker hint.
        when (mMapState) {
            MOVING_TYPE_MOVING -> showPlaceHint()
            MOVING_TYPE_IDLE -> when (stop) {
                null -> showPlaceMarkerHint()
                else -> setLocation(stop)
            }
            else -> throw RuntimeException("Dont know this $mMapState moving type")
        }
    }

    private fun hidePinAnimated() {
        val pin = (getCachedView(R.id.pin_view) as ParkingPin)

        // As with showing, an unmeasured pin is neither shrunk nor hidden, so it keeps its current
        // visibility.
        if (pin.height != 0) {
            pin.pivotY = pin.height.toFloat()
            // The start action clears the pin's enabled look; the end action resets the shadow and
            // base offsets and sets the pin to GONE.
            pin.animate()
                .scaleX(0F)
                .scaleY(0F)
                .withStartAction { hidePinLoading() }
                .setUpdateListener(::onPinScaleUpdate)
                .withEndAction { hidePin() }
                .start()
        }
    }

    private fun setLocation(stop: ParkingLocation) {
        (getCachedView(R.id.station_label_hint) as AppCompatTextView).visibility = View.GONE

        (getCachedView(R.id.station_label) as AppCompatTextView).apply {
            visibility = View.VISIBLE
            setTextColor(ContextCompat.getColor(context, R.color.grey_text))
            setText(stop.name)
        }

        (getCachedView(R.id.station_label_val) as AppCompatTextView).apply {
            visibility = if (stop.hasPass) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Whether parking is allowed decides if the grown pin is enabled and clickable.
        showPinAnimated(stop.parkingAllowed)
    }

    private fun onPinScaleUpdate(animator: ValueAnimator) {
        // Keeps the shadow and base attached to the bottom of the shrinking pin
        (getCachedView(R.id.street_shadow) as ImageView).apply {
            // The pin pivots on its bottom edge, so its bottom does not move and no offset is
            // needed.
            translationY = 0F
        }

        (getCachedView(R.id.pin_base) as LinearLayoutCompat).apply {
            translationY = 0F
        }
    }

    fun setMoving() {
        this.mMapState = MOVING_TYPE_MOVING
        updateMovingState(null)
    }

    override fun setEnabled(enabled: Boolean) {
        // Only the pin's listener changes here; its enabled look is left alone, so enabling this
        // view attaches the listener even to a disabled pin.
        super.setEnabled(enabled)

        (getCachedView(R.id.pin_view) as ParkingPin).apply {
            if (enabled) {
                setOnClickListener(mOnMarkerClickListener)
            } else {
                setOnClickListener(null)
            }
        }
    }

    fun setStopped(stop: ParkingLocation?) {
        this.mMapState = MOVING_TYPE_IDLE
        updateMovingState(stop)
    }

    private fun applyPinEnabledState(enabled: Boolean) {
        val pin = (getCachedView(R.id.pin_view) as ParkingPin)

        if (enabled) {
            pin.enablePin()
        } else {
            pin.disablePin()
        }
    }

    private fun applyPinState(enabled: Boolean) {
        updatePinState(enabled)
    }

    fun setOnMarkerClickListener(onClickListener: (View) -> Unit) {
        // The finally block pairs each ClickTrace.enterClick with an exitClick, even when the
        // callback throws.
        mOnMarkerClickListener = OnClickListener { view ->
            ClickTrace.enterClick(view)
            try {
                onClickListener(view)
            } finally {
                ClickTrace.exitClick()
            }
        }
    }

    private fun hidePinLoading() {
        (getCachedView(R.id.pin_view) as ParkingPin).disablePin()
    }

    /**
     * Clears the pin's loading flag so that later enable and disable calls take effect again.
     */
    fun setPinReady(enabled: Boolean) {
        (getCachedView(R.id.pin_view) as ParkingPin).showReady(enabled)
    }

    /**
     * While loading, the pin ignores the enablePin and disablePin calls made by the show and hide
     * paths.
     */
    fun setPinLoading() {
        (getCachedView(R.id.pin_view) as ParkingPin).showLoading()
    }

    companion object {
        private const val MOVING_TYPE_MOVING = 1
        private const val MOVING_TYPE_IDLE = 2
    }

    // Looks up a child view by id, caching the views that were found
    fun getCachedView(resId: Int): View? {
        var view = views[resId]
        // Only views that are found get cached, so an id that is missing from the layout is
        // searched for again on every call.
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                views[resId] = view
            }
        }
        return view
    }
}
