/*
 * Shows vehicles in a RecyclerView from the adapter's own copy of the list, and updates that copy
 * through a diff so only changed rows are redrawn. Each row is a VehicleView wrapped in a
 * VehicleViewHolder, which gets the selectable flag and the callback.
 */
package ui.vehicle

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.vehicle.Vehicle
import vehicles2.VehicleListAdapter

internal class VehicleAdapter(
    private val vehiclesCallback: VehicleCallback,
    private val selectable: Boolean,
    private val vehiclesList: MutableList<Vehicle> = mutableListOf()
) : VehicleListAdapter<VehicleViewHolder>() {

    override fun getItemCount(): Int = vehiclesList.size

    override fun setVehicles(vehicles: List<Vehicle>) {
        val diffCallback = VehicleDiffCallback(vehiclesList, vehicles)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // Clearing has to wait until calculateDiff has run, because VehicleDiffCallback holds this
        // same list as oldList; clearing first would diff the new items against themselves.
        with(vehiclesList) {
            clear()
            addAll(vehicles)
        }
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = VehicleView(parent.context)
        return VehicleViewHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        holder.bind(vehiclesList[position], selectable, vehiclesCallback)
    }
}
