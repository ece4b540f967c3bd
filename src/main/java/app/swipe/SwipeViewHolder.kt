/*
 * Base holder for swipeable rows: subclasses must assign all three lateinit views before
 * SwipeCallback touches them, and the lock flags decide allowed swipe directions.
 */
package app.swipe

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class SwipeViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    private var swipeEnabled = true
    lateinit var viewForeground: View
    lateinit var viewBackgroundStart: View
    lateinit var viewBackgroundEnd: View
    var isStartLocked: kotlin.Boolean = false
        private set
    var isEndLocked: kotlin.Boolean = false

    fun setSwipeEnabled(enabled: kotlin.Boolean) { this.swipeEnabled = enabled }
}
