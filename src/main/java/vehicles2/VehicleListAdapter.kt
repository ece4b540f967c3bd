/*
 * Declares the adapter type that receives vehicle lists to display.
 */
package vehicles2

import androidx.recyclerview.widget.RecyclerView

import app.vehicle.Vehicle

abstract class VehicleListAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    abstract fun setVehicles(vehicles: List<Vehicle>)
}
