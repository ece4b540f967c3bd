/*
 * Toggleable map filter row: a title and an icon whose drawable and text colour switch between an
 * active and an inactive look. The title text and the two drawable resource ids are read from the
 * view's XML attributes at construction, after which the current look is applied. Tapping the icon
 * or calling setFilterActive changes isActive, redraws through updateAppearance and then reports
 * the new state to the single registered callback.
 */
package pt.raldalix.vvestacionar.ui.map.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import pt.maksu.vvm.R

class MapFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Starts true, so the appearance applied during init is the active one and the first tap
     * switches to inactive.
     */
    private var isActive = true
    private var filterListener: ((Boolean) -> Unit)? = null
    /**
     * Zero means no drawable was given; updateAppearance then clears the icon instead of loading a
     * drawable.
     */
    private var activeDrawableRes: Int = 0
    private var inactiveDrawableRes: Int = 0

    init {
        inflate(context, R.layout.view_map_filter, this)
        layoutParams = LinearLayoutCompat.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
        applyAttributes(attrs)
        findCachedViewById<AppCompatImageView>(R.id.ivFilterIcon)!!.setOnClickListener { onFilterClicked(this@MapFilterView, it) }
    }

    private fun onFilterClicked(filterView: MapFilterView, it: View) {
        filterView.isActive = !filterView.isActive
        filterView.updateAppearance()
        // The callback runs after the redraw; taps before setOnFilterClick change the look but
        // notify nobody.
        filterView.filterListener?.invoke(filterView.isActive)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(
                it,
                R.styleable.MapFilterView,
                0,
                0,
            ).apply {
                try {
                    this@MapFilterView.findCachedViewById<AppCompatTextView>(R.id.tvFilterTitle)!!.text = getText(0)

                    activeDrawableRes = getResourceId(1, 0)
                    inactiveDrawableRes = getResourceId(2, 0)
                } finally {
                    recycle()
                }
            }
        }
        // Runs even when attrs is null, so a view built in code still gets its text colour, with
        // an empty icon because both drawable ids stay 0.
        updateAppearance()
    }

    private fun updateAppearance() {
        val drawableRes: Int
        val color: Int
        if (!isActive) {
            drawableRes = inactiveDrawableRes
            color = R.color.text_color_filter
        } else {
            drawableRes = activeDrawableRes
            color = R.color.white
        }

        findCachedViewById<AppCompatTextView>(R.id.tvFilterTitle)!!.setTextColor(ContextCompat.getColor(context, color))
        // A 0 id maps to null, which removes the icon rather than asking ContextCompat for a
        // resource.
        findCachedViewById<AppCompatImageView>(R.id.ivFilterIcon)!!.setImageDrawable(if (drawableRes != 0) ContextCompat.getDrawable(context, drawableRes) else null)
    }

    fun setFilterActive(isActive: Boolean) {
        this.isActive = isActive
        updateAppearance()
        // The callback fires on every call, even when isActive already held that value.
        filterListener?.invoke(this.isActive)
    }

    fun setOnFilterClick(callback: (Boolean) -> Unit) {
        // Only one callback is kept; setting another replaces the previous one.
        filterListener = callback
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
