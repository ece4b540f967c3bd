package historymodels

import sticky.StickyHeaderModel
import java.util.Calendar

/**
 * Header of one day's rows in the history list.
 */
class ParkingHistoryDateStickyHeaderModel(private val id: Int, private val date: Calendar) : StickyHeaderModel {
    fun getId(): Int = id

    fun date(): Calendar = date
}
