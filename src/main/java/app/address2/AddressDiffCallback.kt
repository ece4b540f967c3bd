/*
 * Tells DiffUtil how two AddressBar lists differ. Rows count as the same item when their
 * hereLocationId matches, and as unchanged when latitude, longitude and address text all match;
 * other fields such as type are not compared.
 */
package app.address2

import androidx.recyclerview.widget.DiffUtil
import app.model.AddressBar

class AddressDiffCallback(
    private val oldList: List<AddressBar>,
    private val newList: List<AddressBar>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].hereLocationId == newList[newItemPosition].hereLocationId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oA = oldList[oldItemPosition]
        val nA = newList[newItemPosition]
        return oA.latitude == nA.latitude && oA.longitude == nA.longitude && oA.address == nA.address
    }
}
