package app.swipe

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.j_2

// Swipe direction flags: 16 = start, 32 = end
class SwipeCallback constructor(private val listener: SwipeListener) : j_2.h_2(0, 48) {
    override fun v(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.d0_2,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: kotlin.Boolean
    ) {
        if (viewHolder !is SwipeViewHolder) {
            return
        }

        viewHolder.viewBackgroundStart.visibility = if (dX > 0) View.VISIBLE else View.GONE
        viewHolder.viewBackgroundEnd.visibility = if (dX < 0) View.VISIBLE else View.GONE

        j_2.e_2.i().d(c, recyclerView, viewHolder.viewForeground, dX, dY, actionState, isCurrentlyActive)
    }

    override fun c(recyclerView: RecyclerView, viewHolder: RecyclerView.d0_2) {
        if (viewHolder !is SwipeViewHolder) {
            return
        }

        j_2.e_2.i().a(viewHolder.viewForeground)
    }

    override fun B(viewHolder: RecyclerView.d0_2?, direction: Int) {
        if (viewHolder !is SwipeViewHolder) {
            return
        }

        j_2.e_2.i().b(viewHolder.viewForeground)
    }

    override fun z(recyclerView: RecyclerView, viewHolder: RecyclerView.d0_2, target: RecyclerView.d0_2): kotlin.Boolean = false

    override fun l(recyclerView: RecyclerView, viewHolder: RecyclerView.d0_2): Int {
        if (viewHolder !is SwipeViewHolder) {
            return j_2.e_2.u(0, 0)
        }

        var flags = 0
        if (!viewHolder.isStartLocked) flags = flags or 16
        if (!viewHolder.isEndLocked) flags = flags or 32
        return j_2.e_2.u(0, flags)
    }

    override fun C(viewHolder: RecyclerView.d0_2, direction: Int) {
        if (direction == 16) {
            listener.onItemSwipedStart(viewHolder.j())
        } else {
            listener.onItemSwipedEnd(viewHolder.j())
        }
    }

    interface SwipeListener {
        fun onItemSwipedStart(position: Int)
        fun onItemSwipedEnd(position: Int)
    }
}
