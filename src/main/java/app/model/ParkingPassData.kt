package app.model

import java.util.Date

/**
 * Class containing all the User's available ParkingPass data
 *
 * @param startDate The date from which the pass is valid
 * @param endDate The date until which the pass is valid
 */
data class ParkingPassData(
    val startDate: Date,
    val endDate: Date
)
