/*
 * Tells DiffUtil how two pass lists differ. Rows match by id, and a matched row is redrawn only
 * when its name or price changed.
 */
package pass.ui

import androidx.recyclerview.widget.DiffUtil
import app.parking.data.ParkingPass

class PassDiffCallback(
  private val oldList: List<ParkingPass>,
  private val newList: List<ParkingPass>
) : DiffUtil.Callback() {

  override fun getOldListSize(): Int = oldList.size

  override fun getNewListSize(): Int = newList.size

  override fun areContentsTheSame(
    oldItemPosition: Int,
    newItemPosition: Int
  ): Boolean {
    // Other fields are ignored, so a pass that changed only elsewhere keeps its old row contents.
    return oldList[oldItemPosition].name == newList[newItemPosition].name &&
        oldList[oldItemPosition].price == newList[newItemPosition].price
  }

  override fun areItemsTheSame(
    oldItemPosition: Int,
    newItemPosition: Int
  ): Boolean {
    return oldList[oldItemPosition].id == newList[newItemPosition].id
  }
}
