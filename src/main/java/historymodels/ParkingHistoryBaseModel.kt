package historymodels

import listmodel.ListModel

/**
 * A history row other than a date header; ids are given by HistoryAdapter in row order.
 */
abstract class ParkingHistoryBaseModel(private val id: Int) : ListModel {
    fun getId(): Int = id
}
