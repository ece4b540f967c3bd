/*
 * Shows parking passes in a RecyclerView and keeps at most one row selected. The adapter owns the
 * passes list it is given and rewrites it in place in setPasses, which diffs the old list against
 * the new one, dispatches row updates and then selects the first pass or clears the selection.
 * Each change of selectedPosition to a real row redraws the old and new rows and reports the pass
 * to the PassChangeListener. Row clicks reach the same path through selectPosition.
 */
package pass.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.parking.data.ParkingPass
import kotlin.properties.Delegates
import tracing.ClickTrace

class PassAdapter(
  private val listener: PassChangeListener,
  private val passes: MutableList<ParkingPass>
) : RecyclerView.Adapter<PassViewHolder>() {
  private var selectable = true
  /**
   * Only values other than -1 redraw rows and call the listener, and -1 means nothing is selected.
   */
  private var selectedPosition: Int by Delegates.observable(-1) { _, old, new ->
    if (new != -1) {
      notifyItemChanged(old)
      notifyItemChanged(new)
      listener.onPassSelected(passes[new])
    }
  }

  override fun getItemCount() = passes.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      PassViewHolder(PassView(parent.context))

  override fun onBindViewHolder(holder: PassViewHolder, position: Int) {
    val pass = passes[position]
    val isSelected = position == selectedPosition
    // When selectable is false the row gets a null listener, which replaces any click handler left
    // from an earlier bind of that holder.
    val clickListener = if (selectable) View.OnClickListener { onItemClicked(holder, it) } else null
    holder.bind(isSelected, pass, clickListener)
  }

  fun clear() {
    resetSelection()
    setPasses(emptyList())
  }

  fun getPasses() = passes

  fun getSelectedPass() = if (selectedPosition == -1) null else passes[selectedPosition]

  fun setPasses(newItems: List<ParkingPass>) {
    if (newItems != passes) {
      // The diff is computed before passes is cleared, because the callback reads this same list
      // object as its oldList.
      val diff = DiffUtil.calculateDiff(PassDiffCallback(passes, newItems))
      with(passes) {
        clear()
        addAll(newItems)
      }
      diff.dispatchUpdatesTo(this)

      if (passes.isNotEmpty()) {
        selectPosition(0)
      } else {
        resetSelection()
      }
    } else if (!passes.isEmpty() && selectedPosition != -1) {
      // notify the listener again with the current selection
      listener.onPassSelected(passes[selectedPosition])
    }
  }

  private fun onItemClicked(holder: PassViewHolder, view: View) {
    ClickTrace.enterClick(view)
    try {
      handleItemClick(holder, view)
    } finally {
      ClickTrace.exitClick()
    }
  }

  private fun handleItemClick(holder: PassViewHolder, view: View) {
    selectPosition(holder.adapterPosition)
  }

  private fun resetSelection() {
    selectedPosition = -1
  }

  private fun selectPosition(position: Int) {
    selectedPosition = position
  }
}
