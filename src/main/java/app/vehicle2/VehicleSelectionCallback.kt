/*
 * Receives the vehicle picked by a row tap in VehiclePickerAdapter.
 */
package app.vehicle2

import app.vehicle.Vehicle

interface VehicleSelectionCallback {

    fun onVehicleSelected(vehicle: Vehicle)
}
