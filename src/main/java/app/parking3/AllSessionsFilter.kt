package app.parking3

import parking.ParkingFilter
import parking.ParkingType

/**
 * Always enabled with no detail, max duration or end time, so no limit applies.
 */
class AllSessionsFilter(override val name: String?=null) : ParkingFilter {

    // region abstract methods overriden

    override val detail get() = null

    override val category get() = ParkingType.ALL

    override val isEnabled get() = true

    override val maxDuration get() = null

    override val endTime get() = null

    // endregion
}
