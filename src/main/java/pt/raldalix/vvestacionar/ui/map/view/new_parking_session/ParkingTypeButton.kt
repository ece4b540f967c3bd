/*
 * A horizontal, centred compound view that inflates a layout holding an icon and a label, then
 * sets its background, icon and label from XML attributes. Its selected state is also set directly
 * on the icon and the label, so any state-dependent drawables or colours on them follow the
 * button.
 */
package pt.raldalix.vvestacionar.ui.map.view.new_parking_session

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R

class ParkingTypeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    init {
        // Inflation must come before applyAttributes, because that method looks up parkingTypeIcon
        // and parkingTypeText among the children added here.
        inflate(context, R.layout.parking_type_button, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        with(context) {
            // With no attributes, as when the view is built from code, the background, icon and
            // label keep whatever the inflated layout gives them.
            if (attrs != null) {
                // Indices: 0 = background, 1 = icon, 2 = label
                theme.obtainStyledAttributes(attrs, R.styleable.ParkingTypeButton, 0, 0).apply {
                    try {
                        background = getDrawable(0)
                        findViewById<AppCompatImageView>(R.id.parkingTypeIcon).setImageDrawable(getDrawable(1))
                        findViewById<AppCompatTextView>(R.id.parkingTypeText).text = getText(2)
                    } finally {
                        // Recycling in finally returns the TypedArray to the system even if a
                        // lookup or setter throws.
                        recycle()
                    }
                }
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<AppCompatImageView>(R.id.parkingTypeIcon).isSelected = selected
        findViewById<AppCompatTextView>(R.id.parkingTypeText).isSelected = selected
    }
}
