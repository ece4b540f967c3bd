/*
 * Holds a vehicle, start and end dates and a polygon id; all four may be null.
 */
package app.parking.data

import app.vehicle.Vehicle
import java.util.Date

data class ParkingConfirmationData(
    val vehicle: Vehicle?,
    val startDate:   Date?,
    val endDate:     Date?,
    val polygonId: Long?,
)
