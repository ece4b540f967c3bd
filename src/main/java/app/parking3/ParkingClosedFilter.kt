/*
 * Adapts a stopped parking session into a filter that targets that single closed session. Plate,
 * history id and end time are read from its history item on each access.
 */
package app.parking3

import app.parking.data.StopParkingData
import app.parking.ParkingFilter
import app.parking.ParkingType
import app.parking.data.ParkingType2

/**
 * A [ParkingFilter] implementation that wraps a [StopParkingData] item
 */
data class ParkingClosedFilter(private val sessionData: StopParkingData ) : ParkingFilter {

    // region abstract methods overriden

    override val fromDate get() = null

    override val vehiclePlate: String get() = sessionData.parkingHistoryItem.licensePlate

    override val parkingHistoryId get() = sessionData.parkingHistoryItem.id

    override val parkingType    get() =
        when( sessionData.parkingHistoryItem.type ) {
            // Only PARKING_PASS maps to PARKING_PASSES; every other history type counts as short
            // duration.
            ParkingType2.PARKING_PASS -> ParkingType.PARKING_PASSES
            else -> ParkingType.SHORT_DURATION
        }

    /**
     * The session end time is the only date bound, since fromDate is always null.
     */
    override val toDate    get() = sessionData.parkingHistoryItem.endTime.time

    override val activeSessions get() = false

    // endregion
}
