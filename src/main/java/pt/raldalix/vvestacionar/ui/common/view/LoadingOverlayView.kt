/*
 * Provides a full-screen overlay that covers its parent with a tinted background and a loading
 * layout and swallows touches while shown. show and hide only toggle visibility.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import pt.maksu.vvm.R

class LoadingOverlayView @JvmOverloads constructor(context: Context) : FrameLayout(context), View.OnTouchListener {

    init {
        init(null)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.fullscreen_loading, this)
        // Every instance gets the same fixed id, so lookups by that id in a parent find the
        // overlay.
        this.id = R.id.loading_full_screen
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        this.layoutParams = layoutParams
        this.setBackgroundColor(Color.parseColor("#AA000000"))
        this.setOnTouchListener(this)
    }

    fun hide() {
        // GONE also drops the overlay from layout, so it takes no space while hidden.
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    // Consumes all touches so the content below stays blocked while loading
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }
}
