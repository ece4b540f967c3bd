package app.ui

import androidx.core.graphics.ColorUtils
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * How far a collapsing header has scrolled away, for the screens that fade it out.
 */
object ToolbarOffsetCalculator {

    /**
     * 1 with the header fully expanded, 0 once it is fully collapsed.
     */
    fun alphaFor(appBarLayout: AppBarLayout, verticalOffset: Int): Float {
        val range = appBarLayout.totalScrollRange
        if (range == 0) return 1f
        return 1f - abs(verticalOffset).toFloat() / range
    }

    /**
     * startColor with the header collapsed (alpha 0), endColor with it expanded (alpha 1).
     */
    fun colorFor(startColor: Int, endColor: Int, alpha: Float): Int {
        return ColorUtils.blendARGB(startColor, endColor, alpha)
    }
}
