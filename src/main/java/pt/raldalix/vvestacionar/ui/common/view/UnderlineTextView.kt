/*
 * Text view that underlines its text by adding the underline flag to its paint at construction.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class UnderlineTextView : AppCompatTextView {

    /**
     * Defaults to the platform textViewStyle, so it is styled like a plain TextView.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : super(context, attrs, defStyleAttr) {
        paintFlags = (paintFlags + Paint.UNDERLINE_TEXT_FLAG)
    }
}
