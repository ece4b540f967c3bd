/*
 * Bundles the data for starting parking; only parkingWheel is non-null, while location, history
 * item and vehicle may be absent.
 */
package parking2

import jj.ParkingHistoryItem
import app.model.ParkingLocation
import app.vehicle.Vehicle
import app.parking.data.ParkingWheel

data class InitiateParkingData(
    val parkingWheel: ParkingWheel,
    val parkingLocation: ParkingLocation?,
    val historyItem: ParkingHistoryItem?,
    val selectedVehicle: Vehicle?
)
