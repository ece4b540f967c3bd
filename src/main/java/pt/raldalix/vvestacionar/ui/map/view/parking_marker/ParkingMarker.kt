/*
 * An image view showing the parking marker selector drawable; shrink animates it to half size and
 * restore back to full size, scaling about its default centre pivot.
 */
package pt.raldalix.vvestacionar.ui.map.view.parking_marker

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import pt.maksu.vvm.R

class ParkingMarker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.parking_marker_selector))
    }

    fun shrink() {
        animate()
            .scaleX(0.5F)
            .scaleY(0.5F)
            .start()
    }

    fun restore() {
        animate()
            .scaleX(1F)
            .scaleY(1F)
            .start()
    }
}
