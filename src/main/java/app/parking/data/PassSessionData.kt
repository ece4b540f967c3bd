/*
 * Groups location, vehicle, pass, zone, address, coordinates and dates for a pass session.
 */
package app.parking.data

import app.model.Coordinates
import app.model.ParkingLocation
import jj.ParkingZone
import app.vehicle.Vehicle
import java.util.Date

/**
 * Only deviceCoordinates, startDate and endDate accept null, and no parameter has a default.
 */
data class PassSessionData(
    val parkingLocation: ParkingLocation,
    val vehicle: Vehicle,
    val parkingPass: ParkingPass,
    val parkingZone: ParkingZone,
    val deviceCoordinates: Coordinates?,
    val address: String,
    val startDate: Date?,
    val endDate: Date?,
)
