/*
 * Tells DiffUtil how two vehicle lists differ. Rows match by id, and a matched row counts as
 * unchanged only when the whole Vehicle is equal.
 */
package ui.vehicle

import androidx.recyclerview.widget.DiffUtil
import app.vehicle.Vehicle

internal class VehicleDiffCallback(
    private val oldList: List<Vehicle>,
    private val newList: List<Vehicle>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    /**
     * Uses Vehicle equality, so flipping a favourite on the same id gives a content change rather
     * than a removal and an insertion.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
