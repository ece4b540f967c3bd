/*
 * A compound view that shows a parking time as an hour, a date and an optional weekday label,
 * inflated into a vertical LinearLayoutCompat. On construction it reads styled attributes to set
 * the title text, the gravity of its children and where the day label sits, then shows placeholder
 * text. Callers later pass a Date to updateDateTime to fill the labels. Every child lookup goes
 * through findViewCached, which keeps found views in a map keyed by id.
 */
package pt.raldalix.vvestacionar.ui.map.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R.id as ResourceIds
import pt.maksu.vvm.R.styleable as StyleableIds
import app.ui.formatDate
import app.ui.shortDayName
import pt.maksu.vvm.R
import java.util.Date

class ParkingTime @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
    // Declared before init so the cache exists while the view is being set up
    private val viewCache = mutableMapOf<Int, View>()

    init {
        // Inflation must come before applyAttributes and updateDateTime, because both look up
        // children that exist only after it; a null lookup would make their casts throw.
        inflate(context, R.layout.parking_time, this)
        orientation = VERTICAL

        applyAttributes(attrs)
        updateDateTime(null, false)
    }

    private fun applyAttributes(
        attrs: AttributeSet?,
    ) {
        // A view created without attributes keeps the layout's own title, gravity and day
        // placement.
        attrs?.let {
            // Values are read by index in the ParkingTime styleable array: 2 is the title text, 0
            // the gravity code and 1 the day-label mode.
            context.theme.obtainStyledAttributes(it, StyleableIds.ParkingTime, 0, 0).apply {
                try {
                    // Title
                    (findViewCached(ResourceIds.parkingTimeTitle) as AppCompatTextView).text = getText(2)

                    // Views gravity
                    val gravity = gravityFromAttr(this@apply.getInteger(0, -1))
                    // When the attribute is missing, the -1 default falls through gravityFromAttr
                    // to Gravity.CENTER.
                    setViewsGravity(gravity)

                    // Day label
                    setDayLabelGravity(this@apply.getInteger(1, 0))
                } finally {
                    // Recycling in finally releases the TypedArray even if a cast above throws.
                    recycle()
                }
            }
        }
    }

    /**
     * Mode 1 moves the day view to the end of the date container, mode 2 stacks the container
     * vertically, mode 3 does both, and 0 or any other value changes nothing.
     */
    private fun setDayLabelGravity(day: Int) {
        // Day label
        when (day) {
            // Removing and re-adding the same day view appends it as the last child, so with the
            // vertical orientation it ends up below the date.
            3 -> {
                findViewCached(ResourceIds.parkingTimeDateContainer).apply {
                    this as LinearLayoutCompat
                    orientation = VERTICAL
                }.run {
                    (findViewCached(ResourceIds.parkingTimeDateContainer) as LinearLayoutCompat)
                        .removeView(findViewCached(ResourceIds.parkingTimeDay) as AppCompatTextView)
                    (findViewCached(ResourceIds.parkingTimeDateContainer) as LinearLayoutCompat)
                        .addView(findViewCached(ResourceIds.parkingTimeDay) as AppCompatTextView)
                }
            }
            2 -> {
                findViewCached(ResourceIds.parkingTimeDateContainer).apply {
                    this as LinearLayoutCompat
                    orientation = VERTICAL
                }
            }
            1 -> {
                (findViewCached(ResourceIds.parkingTimeDateContainer) as LinearLayoutCompat)
                    .removeView(findViewCached(ResourceIds.parkingTimeDay) as AppCompatTextView)
                (findViewCached(ResourceIds.parkingTimeDateContainer) as LinearLayoutCompat)
                    .addView(findViewCached(ResourceIds.parkingTimeDay) as AppCompatTextView)
            }
        }
    }

    private fun setViewsGravity(gravity: Int) {
        findViewCached(ResourceIds.parkingTimeTitle).apply {
            this as AppCompatTextView
            (this.layoutParams as LinearLayoutCompat.LayoutParams).gravity = gravity
        }

        findViewCached(ResourceIds.parkingTimeHour).apply {
            this as AppCompatTextView
            (this.layoutParams as LinearLayoutCompat.LayoutParams).gravity = gravity
        }

        findViewCached(ResourceIds.parkingTimeDateContainer).apply {
            this as LinearLayoutCompat
            (this.layoutParams as LinearLayoutCompat.LayoutParams).gravity = gravity
        }
    }

    /**
     * The lint suppression covers the weekday text built by concatenating a dot onto the day name.
     */
    @SuppressLint("SetTextI18n")
    fun updateDateTime(date: Date?, showWeekDay: Boolean) {
        date?.let {
            findViewCached(ResourceIds.parkingTimeHour).apply {
                this as AppCompatTextView
                text = it.formatDate("HH:mm")
            }
            findViewCached(ResourceIds.parkingTimeDate).apply {
                this as AppCompatTextView
                text = it.formatDate("dd/MM/yyyy")
            }

            // The day label is shown only when requested; otherwise it is set to GONE so it takes
            // no space.
            if (showWeekDay) {
                findViewCached(ResourceIds.parkingTimeDay).apply {
                    this as AppCompatTextView
                    text = "${it.shortDayName()}."
                    visibility = View.VISIBLE
                }
            } else
                findViewCached(ResourceIds.parkingTimeDay).apply {
                    this as AppCompatTextView
                    visibility = View.GONE
                }
        }
            ?: run {
                // A null date resets all three labels to placeholders and hides the day, so
                // passing null clears a previously shown time.
                findViewCached(ResourceIds.parkingTimeDay).apply {
                    this as AppCompatTextView
                    this.visibility = View.GONE
                }
                findViewCached(ResourceIds.parkingTimeHour).apply {
                    this as AppCompatTextView
                    text = "--:--"
                }
                findViewCached(ResourceIds.parkingTimeDate).apply {
                    this as AppCompatTextView
                    text = "--/--/--"
                }
            }
    }

    /**
     * Maps 0 to START, 1 to END and every other value, including -1, to CENTER.
     */
    private fun gravityFromAttr(value: Int) = when (value) {
        0 -> Gravity.START
        1 -> Gravity.END
        else -> Gravity.CENTER
    }

    /**
     * The early return leaves getOrPut before anything is stored, so a missing id is looked up
     * again on every call instead of being cached as null.
     */
    fun findViewCached(resId: Int): View? {
        return viewCache.getOrPut(resId) { findViewById<View>(resId) ?: return null }
    }
}
