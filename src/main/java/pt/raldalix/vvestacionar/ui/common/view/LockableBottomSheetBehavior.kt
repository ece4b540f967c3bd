/*
 * Bottom sheet behavior whose user drag handling can be switched off through swipeEnabled. While
 * the flag is false, each touch and nested-scroll hook here either returns false or skips the base
 * call, so gestures neither move the sheet nor get consumed by it. Methods not overridden here,
 * such as state changes made from code, still reach the base behavior.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LockableBottomSheetBehavior<V : View?> : BottomSheetBehavior<V> {

    var swipeEnabled = true

    constructor() : super()


    /**
     * This constructor lets the behavior be declared from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout,
                                     child: V,
                                     directTargetChild: View,
                                     target: View,
                                     axes: Int,
                                     type: Int): Boolean {
        return swipeEnabled && super.onStartNestedScroll(coordinatorLayout,
                child,
                directTargetChild,
                target,
                axes,
                type)
    }


    /**
     * No nested scroll is accepted while locked, so the base class's settling step is skipped as
     * well.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (swipeEnabled) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type)
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return swipeEnabled && super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return swipeEnabled && super.onTouchEvent(parent, child, event)
    }

    override fun onNestedPreFling(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            velocityX: Float,
            velocityY: Float): Boolean {
        return swipeEnabled && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int) {
        // Without the super call, consumed stays untouched, leaving the whole dy to the scrolling
        // child.
        if (swipeEnabled) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

}
