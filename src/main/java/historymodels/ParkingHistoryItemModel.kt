/*
 * A parking history row that wraps one ParkingHistoryItem along with its row id.
 */
package historymodels

import jj.ParkingHistoryItem

class ParkingHistoryItemModel(id: Int, private val item: ParkingHistoryItem) : ParkingHistoryBaseModel(id) {
    fun item(): ParkingHistoryItem = item
}
