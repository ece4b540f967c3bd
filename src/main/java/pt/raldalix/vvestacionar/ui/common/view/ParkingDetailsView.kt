/*
 * Shows an image, a title, an info line, an optional comment and a red alert, stacked in a
 * vertical, centered column inflated from its own layout. XML attributes are applied once, at
 * construction and after inflation, by calling the same public setters that callers use later.
 * Each setter looks up its child by id on every call instead of caching it, so the layout must
 * contain those ids.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R.id as ResourceIds
import pt.maksu.vvm.R.styleable as StyleableIds
import pt.maksu.vvm.R

class ParkingDetailsView : LinearLayoutCompat {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflation must come before applyAttributes, because every setter finds its child with
     * findViewById and would find nothing in an empty view.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        ViewGroup.inflate(context, R.layout.parking_details_view, this)

        orientation = LinearLayoutCompat.VERTICAL
        gravity = Gravity.CENTER

        applyAttributes(attrs)
    }

    /**
     * With a null AttributeSet, as when the view is built in code, nothing is applied and the
     * children keep what the layout file gives them. The numeric indices are positions in
     * StyleableIds.ParkingDetailsView and must follow that array's order.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableIds.ParkingDetailsView, 0, 0)
            try {
                // The image is set even when the attribute is absent, using resource id 0; the
                // texts below are set only when present.
                val image  = typedArray.getResourceId(2, 0)
                setImage(image)

                if (typedArray.hasValue(6)) {
                    val text = typedArray.getText(6).toString()
                    setTitle(text)
                }

                if (typedArray.hasValue(3)) {
                    val text = typedArray.getText(3).toString()
                    setInfo(text)
                }

                if (typedArray.hasValue(0)) {
                    val text = typedArray.getText(0).toString()
                    setComment(text)
                }

                // Sizes are read already converted to pixels and set with COMPLEX_UNIT_PX so they
                // are not scaled twice. For example, 14sp at density 2.0 and font scale 1.0
                // becomes 28 and is set as 28px, whereas the default sp unit would turn it into
                // 56px.
                if (typedArray.hasValue(1)) {
                    val commentSize = typedArray.getDimensionPixelSize(1, 0)
                    findViewById<AppCompatTextView>(ResourceIds.parking_details_comment).setTextSize(TypedValue.COMPLEX_UNIT_PX, commentSize.toFloat())
                }

                if (typedArray.hasValue(4)) {
                    val infoSize = typedArray.getDimensionPixelSize(4, 0)
                    findViewById<AppCompatTextView>(ResourceIds.parking_details_info).setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize.toFloat())
                }

                if (typedArray.hasValue(7)) {
                    val textSize = typedArray.getDimensionPixelSize(7, 0)
                    findViewById<AppCompatTextView>(ResourceIds.parking_details_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                }

                // The comment shows unless the attribute is explicitly false.
                val showComment = typedArray.getBoolean(5, true)
                setCommentVisible(showComment)
            } finally {
                // recycle runs in finally, so the TypedArray is released even if a setter throws.
                typedArray.recycle()
            }
        }
    }

    fun setCommentVisible(showComment: Boolean) {
        // GONE, not INVISIBLE, so a hidden comment takes no space in the column.
        val visible = if (showComment) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(ResourceIds.parking_details_comment).visibility = visible
    }

    fun setComment(@StringRes resId: Int) {
        findViewById<AppCompatTextView>(ResourceIds.parking_details_comment).setText(resId)
    }

    fun setComment(comment: String) {
        findViewById<AppCompatTextView>(ResourceIds.parking_details_comment).text = comment
    }

    /**
     * This overload keeps styling spans, which a plain String cannot carry.
     */
    fun setComment(comment: Spanned) {
        findViewById<AppCompatTextView>(ResourceIds.parking_details_comment).text = comment
    }

    fun setImage(@DrawableRes resId: Int) {
        findViewById<AppCompatImageView>(ResourceIds.parking_details_image).setImageResource(resId)
    }

    fun setImage(drawable: Drawable?) {
        findViewById<AppCompatImageView>(ResourceIds.parking_details_image).setImageDrawable(drawable)
    }

    fun setInfo(@StringRes resId: Int) {
        findViewById<AppCompatTextView>(ResourceIds.parking_details_info).setText(resId)
    }

    fun setInfo(info: String) {
        findViewById<AppCompatTextView>(ResourceIds.parking_details_info).text = info
    }

    fun setRedAlert(alert: String) {
        // No method here hides the alert again, so once set it stays visible for the life of the
        // view.
        findViewById<AppCompatTextView>(ResourceIds.parking_details_red_alert).text = alert
        findViewById<AppCompatTextView>(ResourceIds.parking_details_red_alert).visibility = View.VISIBLE
    }

    fun setTitle(@StringRes resId: Int) {
        findViewById<AppCompatTextView>(ResourceIds.parking_details_title).setText(resId)
    }

    fun setTitle(title: String) {
        findViewById<AppCompatTextView>(ResourceIds.parking_details_title).text = title
    }
}
