package app.parking.data

import jj.ParkingZone
import java.util.Date

/**
 * timeOffset is fixed at construction: zone 12:00:05 against device 12:00:00 gives 5000. Each
 * copy() reads the device clock again.
 */
data class ParkingWheel(
    val zoneDateTime: Date,
    val timeWheel: List<ParkingWheelItem>,
    val parkingPasses: List<ParkingPass>,
    val timewheelToken: String,
    val parkingZone: ParkingZone,
    val infoMessage: String?,
    val polygonId: Long?
) {
    // Difference between the zone's clock and the device clock, in milliseconds
    private val timeOffset: Long = zoneDateTime.time - Date().time
}
