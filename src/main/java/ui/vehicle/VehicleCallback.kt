/*
 * Receives row clicks and favourite toggles; a toggled vehicle arrives with isFavorite already
 * flipped.
 */
package ui.vehicle

import app.vehicle.Vehicle

interface VehicleCallback {
    fun onVehicleClicked(vehicle: Vehicle)
    fun onVehicleFavoriteToggled(vehicle: Vehicle)
}
