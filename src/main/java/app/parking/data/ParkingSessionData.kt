/*
 * Pairs a non-null ParkingLocation with a non-null Vehicle.
 */
package app.parking.data

import app.model.ParkingLocation
import app.vehicle.Vehicle

data class ParkingSessionData(
    val parkingLocation: ParkingLocation,
    val vehicle: Vehicle,
)
