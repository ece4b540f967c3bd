package app.parking3

import app.parking.data.StopParkingData
import parking.ParkingFilter
import parking.ParkingType
import parking.ParkingType2

/**
 * A [ParkingFilter] implementation that wraps a [StopParkingData] item
 */
data class ParkingClosedFilter(private val sessionData: StopParkingData ) : ParkingFilter {

    // region abstract methods overriden

    override val detail get() = null

    override val name: String get() = sessionData.parkingHistoryItem.name

    override val maxDuration get() = sessionData.parkingHistoryItem.maxDuration

    /**
     * Only PARKING_PASS maps to PARKING_PASSES; every other history type, including ones added
     * later, falls back to SHORT_DURATION.
     */
    override val category    get() =
        when( sessionData.parkingHistoryItem.type ) {
            ParkingType2.PARKING_PASS -> ParkingType.PARKING_PASSES
            else -> ParkingType.SHORT_DURATION
        }

    override val endTime    get() = sessionData.parkingHistoryItem.endTime.time

    /**
     * Unlike AllSessionsFilter, this filter always reports itself as disabled.
     */
    override val isEnabled get() = false

    // endregion
}
