/*
 * Map control column holding a go-to-location button, an optional filter button with a check mark,
 * and a loading overlay with a progress bar. Construction inflates the layout and gives the
 * container vertical orientation, a background and elevation; every later call finds its child
 * through findCachedViewById and either toggles visibility or routes a listener. Click listeners
 * set on the view itself, and the enabled state, go to the location image rather than to the
 * container.
 */
package pt.raldalix.vvestacionar.ui.map.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import pt.maksu.vvm.R

class GoToLocationWithLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.go_to_location_with_loading, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.background_go_to_location)
        // Children may draw into the padding area instead of being clipped at its edge.
        clipToPadding = false
        // Elevation comes from the material_baseline_grid_1x dimension, which getDimension returns
        // already converted to pixels.
        elevation = context.resources.getDimension(R.dimen.material_baseline_grid_1x)
    }

    fun showLoading() {
        // The overlay and the progress bar are always switched together, so showLoading and
        // hideLoading leave them in matching states.
        findCachedViewById<View>(R.id.vLoadingOverlay)!!.visibility = View.VISIBLE
        findCachedViewById<ProgressBar>(R.id.pbLoading)!!.visibility = View.VISIBLE
    }

    fun hideLoading() {
        findCachedViewById<View>(R.id.vLoadingOverlay)!!.visibility = View.GONE
        findCachedViewById<ProgressBar>(R.id.pbLoading)!!.visibility = View.GONE
    }

    // Only the location button is toggled; the container itself keeps its state.
    override fun setEnabled(enabled: Boolean) {
        findCachedViewById<AppCompatImageView>(R.id.ivGoToLocation)!!.isEnabled = enabled
        if (enabled) {
            // The colour filter tints the image with location_active or location_inactive, so the
            // enabled state is visible as well as functional.
            findCachedViewById<AppCompatImageView>(R.id.ivGoToLocation)!!.setColorFilter(ContextCompat.getColor(context, R.color.location_active))
        } else {
            findCachedViewById<AppCompatImageView>(R.id.ivGoToLocation)!!.setColorFilter(ContextCompat.getColor(context, R.color.location_inactive))
        }
    }

    fun setFilterButtonVisibility(isVisible: Boolean) {
        findCachedViewById<ConstraintLayout>(R.id.filterButton)!!.isVisible = isVisible

        // The separator follows the filter button, so no divider is left behind when the filter is
        // hidden.
        findCachedViewById<View>(R.id.filterSeparator)!!.isVisible = isVisible
    }

    fun setFilterCheckedVisible(isVisible: Boolean) {
        findCachedViewById<AppCompatImageView>(R.id.ivChecked)!!.isVisible = isVisible
    }

    fun setFilterOnClickListener(onFilterClick: () -> Unit) {
        findCachedViewById<AppCompatImageView>(R.id.ivFilter)!!.setOnClickListener {
            onFilterClick()
        }
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Replaces the container's own click handling: any listener, including null, goes to
        // ivGoToLocation, and the container itself gets none.
        findCachedViewById<AppCompatImageView>(R.id.ivGoToLocation)!!.setOnClickListener(listener)
    }

    fun <T : View> findCachedViewById(id: Int): T? {
        var view: T? = viewCache[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
