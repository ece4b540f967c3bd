/*
 * Pairs an optional history item with confirmation data.
 */
package app.parking.data

import jj.ParkingHistoryItem

data class ShortDurationData(
        val parkingHistoryItem: ParkingHistoryItem?,
        val parkingConfirmationData: ParkingConfirmationData,
) {
    /**
     * Recomputed on every read and has no backing field.
     */
    val isHistoryItemMissing: Boolean
        get() = parkingHistoryItem == null
}
