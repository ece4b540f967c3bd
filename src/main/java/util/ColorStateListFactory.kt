package util

import android.content.res.ColorStateList

/**
 * Colour state lists for tints that do not change with the view's state.
 */
object ColorStateListFactory {

    fun fromColor(color: Int): ColorStateList = ColorStateList.valueOf(color)
}
