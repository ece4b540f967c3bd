/*
 * Lets SwipeViewHolder rows be swiped horizontally through ItemTouchHelper while dragging stays
 * off, with each row's lock flags deciding which directions are allowed. During a swipe the
 * foreground view moves and the matching background is shown; a completed swipe is reported to the
 * listener by adapter position.
 */
package app.swipe

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

// Swipe direction flags: 16 = start, 32 = end
class SwipeCallback constructor(private val listener: SwipeListener) : ItemTouchHelper.SimpleCallback(0, 48) {
    override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: kotlin.Boolean
    ) {
        if (viewHolder !is SwipeViewHolder) {
            return
        }

        // Positive dX shows viewBackgroundStart, negative shows viewBackgroundEnd, and zero hides
        // both.
        viewHolder.viewBackgroundStart.visibility = if (dX > 0) View.VISIBLE else View.GONE
        viewHolder.viewBackgroundEnd.visibility = if (dX < 0) View.VISIBLE else View.GONE

        // Only the foreground is translated, so the backgrounds stay in place and are revealed
        // beneath it.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, viewHolder.viewForeground, dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder !is SwipeViewHolder) {
            return
        }

        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewHolder.viewForeground)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
        if (viewHolder !is SwipeViewHolder) {
            return
        }

        ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(viewHolder.viewForeground)
    }

    /**
     * Returning false means a drag never reorders items.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): kotlin.Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder !is SwipeViewHolder) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        }

        var flags = 0
        // Example: isStartLocked true and isEndLocked false gives flags 32, so only end swipes
        // work; both locked gives 0 and the row cannot be swiped.
        if (!viewHolder.isStartLocked) flags = flags or 16
        if (!viewHolder.isEndLocked) flags = flags or 32
        return ItemTouchHelper.Callback.makeMovementFlags(0, flags)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Any direction other than 16 is reported as an end swipe; the position can be NO_POSITION
        // (-1) if the row left the adapter meanwhile.
        if (direction == 16) {
            listener.onItemSwipedStart(viewHolder.getAdapterPosition())
        } else {
            listener.onItemSwipedEnd(viewHolder.getAdapterPosition())
        }
    }

    interface SwipeListener {
        fun onItemSwipedStart(position: Int)
        fun onItemSwipedEnd(position: Int)
    }
}
