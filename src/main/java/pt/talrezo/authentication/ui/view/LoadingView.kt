/*
 * Custom horizontal, centered row that inflates a loading layout containing a MaterialProgressBar
 * and a TextView, then applies optional XML attributes for the progress color, text color and
 * text. The init block inflates before styling, because applyStyleAttributes finds the children by
 * ID and they only exist after inflation.
 */
package pt.talrezo.authentication.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import pt.talrezo.authentication.R

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.loading_layout, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        applyStyleAttributes(attrs)
    }

    /**
     * Reads the LoadingView styleable and pushes the resolved values into the inflated children.
     */
    private fun applyStyleAttributes(attrs: AttributeSet?) {
        // A view built in code has no attributes, so the layout's own colors and text are kept and
        // the resource fallbacks below are never applied.
        if (attrs == null) return

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0)
        try {
            val progressColor = typedArray.getColor(
                R.styleable.LoadingView_progressColor,
                ContextCompat.getColor(context, R.color.loading_progress)
            )
            val textColor = typedArray.getColor(
                R.styleable.LoadingView_textColor,
                ContextCompat.getColor(context, R.color.loading_text)
            )
            // getText keeps any styling in the attribute value; when the attribute is unset, the
            // loading string resource is shown instead.
            val text = typedArray.getText(R.styleable.LoadingView_text)
                ?: context.getString(R.string.loading)

            // SRC_IN replaces the indeterminate drawable's colors with progressColor while keeping
            // its shape.
            findViewById<MaterialProgressBar>(R.id.loading_layout_progress_bar).apply {
                indeterminateDrawable
                    .setColorFilter(progressColor, PorterDuff.Mode.SRC_IN)
            }
            findViewById<TextView>(R.id.loading_layout_text).apply {
                setTextColor(textColor)
            }
            findViewById<TextView>(R.id.loading_layout_text).apply {
                this.text = text
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup above throws.
            typedArray.recycle()
        }
    }
}
