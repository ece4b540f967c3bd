/*
 * A button whose label and top compound image come from XML attributes or from setTopImage, with
 * the platform text transformation turned off.
 */
package pt.raldalix.vvestacionar.ui.map.view.common

import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import pt.maksu.vvm.R.styleable as StyleableIds
import pt.maksu.vvm.R

class ParkingActionButton : AppCompatButton {


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.buttonStyle) : super(context, attrs, defStyle) {
        // With no transformation method, the label is shown exactly as given instead of being
        // changed, for example to all caps.
        transformationMethod = null
        applyAttributes(attrs)
    }

    fun setTopImage(@DrawableRes drawableRes: Int) {
        setTopImage(context.getDrawable(drawableRes))
    }

    fun setTopImage(drawable: Drawable?) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        // Index 1 supplies the text and index 0 the top drawable; the array is recycled even if
        // reading throws.
        val array = context.theme
                .obtainStyledAttributes(attrs, StyleableIds.ParkingActionButton, 0, 0)
        try {
            text = array.getText(1)
            setTopImage(array.getDrawable(0))
        } finally {
            array.recycle()
        }
    }
}
