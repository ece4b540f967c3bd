/*
 * Reacts to bottom sheet state changes by turning an arrow icon and, when the sheet is hidden,
 * running an optional callback.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.view.View
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ui.rotate

class SheetStateCallback(private val arrowView: ImageView,
                         private val onHidden: (() -> Unit)?) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Expanded turns the arrow to 180 degrees and collapsed turns it back to 0. Other states,
        // such as dragging, leave it as it is.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) arrowView.rotate(180f)
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) arrowView.rotate(0f)
        if (newState == BottomSheetBehavior.STATE_HIDDEN) onHidden?.invoke()
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // no-op
    }
}
