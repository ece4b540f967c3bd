/*
 * Library progress bar that always starts indeterminate and tinted with the progress_indeterminate
 * color. setColor retints it through a ColorStateList built from a single color.
 */
package pt.talrezo.authentication.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import pt.talrezo.authentication.R
import util.ColorStateListFactory

/**
 * There is only a two-argument constructor, so this view is meant to be created from XML with an
 * AttributeSet.
 */
class MaterialProgressBar(context: Context, attrs: AttributeSet) :
    me.zhanghai.android.materialprogressbar.MaterialProgressBar(context, attrs) {

    init {
        isIndeterminate = true
        setColor(ContextCompat.getColor(context, R.color.progress_indeterminate))
    }

    /**
     * Overwrites the tint that init set; a later call replaces it again.
     */
    fun setColor(color: Int) {
        indeterminateTintList = ColorStateListFactory.fromColor(color)
    }
}
