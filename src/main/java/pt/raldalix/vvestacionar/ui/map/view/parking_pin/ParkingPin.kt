/*
 * Draws a pin image with a progress bar and a cost text, and switches between enabled, disabled,
 * loading and ready looks. The loading flag set by showLoading turns enablePin and disablePin into
 * no-ops until showReady clears it, so the loading look survives enable and disable calls made
 * elsewhere. Click listeners set on this view are routed to the inner pin image.
 */
package pt.raldalix.vvestacionar.ui.map.view.parking_pin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import pt.maksu.vvm.R

class ParkingPin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val views: MutableMap<Int, View> = mutableMapOf()

    /**
     * True from showLoading until showReady.
     */
    private var loading: Boolean = false

    init {
        inflate(context, R.layout.parking_pin, this)
    }

    fun disablePin() {
        if (!loading) {
            (getCachedView(R.id.pin) as AppCompatImageView).apply {
                isEnabled = false
            }
            (getCachedView(R.id.pin_progress) as ProgressBar).visibility = View.GONE
            (getCachedView(R.id.cost_description) as AppCompatTextView).visibility = View.GONE
        }
    }

    fun enablePin() {
        if (!loading) {
            (getCachedView(R.id.pin) as AppCompatImageView).apply {
                isEnabled = true
            }
            (getCachedView(R.id.pin_progress) as ProgressBar).visibility = View.GONE
            (getCachedView(R.id.cost_description) as AppCompatTextView).visibility = View.VISIBLE
        }
    }

    fun showLoading() {
        loading = true

        (getCachedView(R.id.pin) as AppCompatImageView).apply {
            // The loading drawable replaces the pin image, and only showReady puts pin_selector
            // back.
            setImageResource(R.drawable.map_loading_disabled)
            isEnabled = false
        }
        (getCachedView(R.id.pin_progress) as ProgressBar).visibility = View.VISIBLE
        (getCachedView(R.id.cost_description) as AppCompatTextView).visibility = View.GONE
    }

    fun showReady(enabled: Boolean) {
        loading = false

        (getCachedView(R.id.pin) as AppCompatImageView).apply {
            setImageResource(R.drawable.pin_selector)
            // The image's enabled state is set directly because the loading flag is already
            // cleared; the cost text is shown whether or not the pin is enabled.
            isEnabled = enabled
        }
        (getCachedView(R.id.pin_progress) as ProgressBar).visibility = View.GONE
        (getCachedView(R.id.cost_description) as AppCompatTextView).visibility = View.VISIBLE
    }

    // Looks up a child view by id, caching the views that were found
    fun getCachedView(resId: Int): View? {
        var view = views[resId]
        // Ids that are not found are not cached and are searched for again on every call.
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                views[resId] = view
            }
        }
        return view
    }

    /**
     * Listeners go to the pin image instead of to this layout, which keeps no listener of its own.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        (getCachedView(R.id.pin) as AppCompatImageView).setOnClickListener(listener)
    }
}
