package app.screen

import app.vehicle.Vehicle

/**
 * Saved tells whether the vehicle was deleted or newly added, and carries the stored vehicle.
 */
sealed class VehicleViewState {
    object Loading : VehicleViewState()
    data class Saved(val deleted: Boolean, val added: Boolean, val vehicle: Vehicle?) : VehicleViewState()
    data class Error(val error: Throwable) : VehicleViewState()
}
