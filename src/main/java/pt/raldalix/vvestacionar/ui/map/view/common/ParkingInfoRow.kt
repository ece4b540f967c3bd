/*
 * A horizontal row inflated from row_parking_info, holding a left image, a text and a right image
 * that are all looked up by id on each setter call. applyAttributes fills them from XML when the
 * row is created, and later callers replace them through the setters. setText(ParkingZone) formats
 * a zone's code and name into styled text.
 */
package pt.raldalix.vvestacionar.ui.map.view.common

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R.id as ResourceIds
import pt.maksu.vvm.R.styleable as StyleableIds
import jj.ParkingZone
import pt.maksu.vvm.R

class ParkingInfoRow : LinearLayoutCompat {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        ViewGroup.inflate(context, R.layout.row_parking_info, this)
        orientation = HORIZONTAL
        applyAttributes(attrs)
    }

    fun setLeftImage(@DrawableRes resId: Int) {
        findViewById<AppCompatImageView>(ResourceIds.ivLeftImage).setImageResource(resId)
    }


    /**
     * Selection is passed only to the left image; the row itself does not change its selected
     * state.
     */
    override fun setSelected(orderBy: Boolean) {
        findViewById<AppCompatImageView>(ResourceIds.ivLeftImage).isSelected = orderBy
    }

    override fun setEnabled(value: Boolean) {
        super.setEnabled(value)
        // Disabling the row hides the right image entirely, and GONE also frees its layout space.
        findViewById<AppCompatImageView>(ResourceIds.ivRightImage).visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setText(string: String) {
        findViewById<AppCompatTextView>(ResourceIds.tvText).text = string
    }

    fun setRightImage(@DrawableRes resId: Int) {
        findViewById<AppCompatImageView>(ResourceIds.ivRightImage).setImageResource(resId)
    }

    fun setRightImage(drawable: Drawable?) {
        findViewById<AppCompatImageView>(ResourceIds.ivRightImage).setImageDrawable(drawable)
    }

    fun setText(locationInfo: Spanned) {
        findViewById<AppCompatTextView>(ResourceIds.tvText).text = locationInfo
    }

    /**
     * With both parts present, a zone "A1" named "Centro" becomes "A1 | Centro" with "A1 |" in
     * bold; a code alone is fully bold, a name alone is plain, and with neither the text is
     * cleared.
     */
    fun setText(parkingLocation: ParkingZone) {
        val zoneCode = parkingLocation.zone
        val description = parkingLocation.name
        if (zoneCode.isNotEmpty() && description.isNotEmpty()) {
            val lokCode = "$zoneCode |"
            val sb = SpannableStringBuilder("$lokCode $description")
            sb.setSpan(StyleSpan(Typeface.BOLD), 0, lokCode.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            setText(sb)
        } else if (zoneCode.isNotEmpty()) {
            val sb = SpannableStringBuilder(zoneCode)
            sb.setSpan(StyleSpan(Typeface.BOLD), 0, sb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            setText(sb)
        } else if (description.isNotEmpty()) {
            setText(SpannableStringBuilder(description))
        } else {
            val sb = SpannableStringBuilder("")
            setText(sb)
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        val array = context.theme
                .obtainStyledAttributes(attrs, StyleableIds.ParkingInfoRow, 0, 0)
        try {
            // Index 2 supplies the text, 0 the left image and 1 the right image; the array is
            // recycled in finally.
            findViewById<AppCompatTextView>(ResourceIds.tvText).text = array.getText(2)
            findViewById<AppCompatImageView>(ResourceIds.ivLeftImage).setImageDrawable(array.getDrawable(0))
            findViewById<AppCompatImageView>(ResourceIds.ivRightImage).setImageDrawable(array.getDrawable(1))
        } finally {
            array.recycle()
        }
    }
}
