/*
 * Bundles a session's location, vehicle, optional pass, device coordinates, cost, durations,
 * history item and address.
 */
package app.parking.data

import app.model.Coordinates
import app.model.ParkingLocation
import jj.ParkingHistoryItem
import app.vehicle.Vehicle

/**
 * parkingLocation, parkingPass and parkingHistoryItem default to null; every other argument must
 * be passed explicitly.
 */
data class ParkingSessionAction(
    val parkingLocation: ParkingLocation? = null,
    val vehicle: Vehicle?,
    val parkingPass: ParkingPass? = null,
    val deviceCoordinates: Coordinates?,
    val isShortDuration: Boolean,
    val cost: Double,
    val chargedDuration: Long,
    val duration: Long,
    val parkingHistoryItem: ParkingHistoryItem? = null,
    val address: String,
)
