/*
 * Tells DiffUtil how rows of the history list correspond between an old and a new snapshot.
 * areItemsTheSame matches rows by getId alone. Because ids are reassigned from 1 on each rebuild,
 * rows pair by their place in each id sequence, not by content. areContentsTheSame then compares
 * headers by calendar day, items by equality of the wrapped history item, and footers by id.
 */
package history

import app.ui.isSameDay
import androidx.recyclerview.widget.DiffUtil
import historymodels.ParkingHistoryBaseModel
import historymodels.ParkingHistoryDateStickyHeaderModel
import historymodels.ParkingHistoryFooterModel
import historymodels.ParkingHistoryItemModel
import listmodel.ListModel

class HistoryDiffCallback(
    private val oldList: List<ListModel>,
    private val newList: List<ListModel>
) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only two models of the same kind are compared, and any mix of kinds reports changed
        // contents.
        return if (oldList[oldItemPosition] is ParkingHistoryDateStickyHeaderModel && newList[newItemPosition] is ParkingHistoryDateStickyHeaderModel) {
            (oldList[oldItemPosition] as ParkingHistoryDateStickyHeaderModel).date().isSameDay(
                (newList[newItemPosition] as ParkingHistoryDateStickyHeaderModel).date()
            )
        } else if (oldList[oldItemPosition] is ParkingHistoryItemModel && newList[newItemPosition] is ParkingHistoryItemModel) {
            (oldList[oldItemPosition] as ParkingHistoryItemModel).item() == (newList[newItemPosition] as ParkingHistoryItemModel).item()
        } else if (oldList[oldItemPosition] is ParkingHistoryFooterModel && newList[newItemPosition] is ParkingHistoryFooterModel) {
            (oldList[oldItemPosition] as ParkingHistoryFooterModel).getId() ==
                    (newList[newItemPosition] as ParkingHistoryFooterModel).getId()
        } else {
            false
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Footers and items share one id counter, so identity can cross kinds. If an old list ends
        // with footer 3 and the new one has item 3, they count as the same row, and the differing
        // contents turn it into a change.
        return if (oldList[oldItemPosition] is ParkingHistoryDateStickyHeaderModel && newList[newItemPosition] is ParkingHistoryDateStickyHeaderModel) {
            (oldList[oldItemPosition] as ParkingHistoryDateStickyHeaderModel).getId() ==
                    (newList[newItemPosition] as ParkingHistoryDateStickyHeaderModel).getId()
        } else if (oldList[oldItemPosition] is ParkingHistoryBaseModel && newList[newItemPosition] is ParkingHistoryBaseModel) {
            (oldList[oldItemPosition] as ParkingHistoryBaseModel).getId() ==
                    (newList[newItemPosition] as ParkingHistoryBaseModel).getId()
        } else {
            false
        }
    }

    /**
     * These sizes bound the positions that DiffUtil passes to the two comparison methods.
     */
    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
