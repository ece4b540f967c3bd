/*
 * Filter requesting active sessions of every parking type, optionally for one vehicle plate, with
 * no date range and no history id.
 */
package app.parking3

import app.parking.ParkingFilter
import app.parking.ParkingType

class AllSessionsFilter(override val vehiclePlate: String?=null) : ParkingFilter {

    // region abstract methods overriden

    override val fromDate get() = null

    override val parkingType get() = ParkingType.ALL

    override val activeSessions get() = true

    override val parkingHistoryId get() = null

    override val toDate get() = null

    // endregion
}
