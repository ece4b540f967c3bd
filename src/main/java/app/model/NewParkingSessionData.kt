package app.model

import jj.ParkingHistoryItem
import app.vehicle.Vehicle

/**
 * Model containing the data passed by New Parking Session.
 *
 * @param parkingLocation the parking location
 * @param historyItem the selected User's ParkingHistoryItem if any
 * @param newVehicle the new User's Vehicle if any
 */
data class NewParkingSessionData(
    val parkingLocation: ParkingLocation? = null,
    val historyItem: ParkingHistoryItem? = null,
    val newVehicle: Vehicle? = null
)
