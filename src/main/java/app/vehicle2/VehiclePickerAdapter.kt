/*
 * Lists vehicles with a checkbox each and tracks one selection as selectedVehicle plus its row
 * index selectedPosition. External calls to setSelectedVehicle or setSelectedVehicleId repaint the
 * old and new rows silently, while a tap repaints them and also reports the vehicle to the
 * VehicleSelectionCallback. setVehicles settles the selection before diffing and replacing the
 * list.
 */
package app.vehicle2

import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import app.vehicle.Vehicle
import ui.vehicle.VehicleDiffCallback
import vehicles2.VehicleListAdapter

class VehiclePickerAdapter(
    private val vehiclePickerCallback: VehicleSelectionCallback,
    private val vehiclesList: MutableList<Vehicle> = mutableListOf()
) : VehicleListAdapter<VehicleViewHolder>() {

    /**
     * Plate from setSelectedVehicleId; while non-null, setVehicles reselects by it instead of
     * falling back to a favorite.
     */
    private var selectedVehicleId: String? = null

    /**
     * First favorite in the constructor list, else its first vehicle, else null when the list is
     * empty.
     */
    private var selectedVehicle: Vehicle? = (vehiclesList.firstOrNull { it.isFavorite }
            ?: vehiclesList.getOrNull(0))

    /**
     * This is -1 when selectedVehicle is null.
     */
    private var selectedPosition = vehiclesList.indexOf(selectedVehicle)

    override fun setVehicles(vehicles: List<Vehicle>) {
        // With neither a vehicle nor an id, the favorite fallback searches the incoming list.
        when {
            selectedVehicle == null && selectedVehicleId == null -> selectedVehicle =
                vehicles.firstOrNull { it.isFavorite }
            selectedVehicleId != null -> setSelectedVehicle(vehicles.firstOrNull { it.plate == selectedVehicleId })
        }

        // Diffed before vehiclesList is cleared, while it still holds the old rows.
        val diffCallback = VehicleDiffCallback(vehiclesList, vehicles)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        vehiclesList.clear()
        vehiclesList.addAll(vehicles)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = VehicleRowView(parent.context)
        return VehicleViewHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        val vehicle = vehiclesList[position]
        val changeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
            onVehicleCheckedChanged(vehicle, holder, button, isChecked)
        }
        // Rows are checked by id match, not object identity.
        holder.bind(vehicle, changeListener, selectedVehicle?.id == vehicle.id)
    }

    override fun getItemCount(): Int = vehiclesList.size

    fun setSelectedVehicle(vehicle: Vehicle?) {
        if (vehicle != selectedVehicle) {
            selectVehicle(vehicle, selectedPosition, vehiclesList.indexOf(vehicle), false)
        }
    }

    fun setSelectedVehicleId(vehicleId: String?) {
        selectedVehicleId = vehicleId
        if (selectedVehicle?.plate != selectedVehicleId) {
            setSelectedVehicle(vehiclesList.firstOrNull { it.plate == selectedVehicleId })
        }
    }

    private fun selectVehicle(vehicle: Vehicle?, oldPosition: Int, newPosition: Int, shouldProvideCallback: Boolean) {
        selectedVehicle = vehicle
        selectedPosition = newPosition
        // A value of -1 means no row was shown selected, so only the new row is repainted.
        if (oldPosition != (-1)) notifyItemChanged(oldPosition)
        notifyItemChanged(newPosition)
        if (shouldProvideCallback && vehicle != null) vehiclePickerCallback.onVehicleSelected(vehicle)
    }

    private fun onVehicleCheckedChanged(vehicle: Vehicle, holder: VehicleViewHolder, buttonView: CompoundButton, isChecked: Boolean) =
            selectVehicle(vehicle, when (selectedVehicle) {
                null -> (-1)
                else -> vehiclesList.indexOfFirst { it.id == selectedVehicle!!.id }
            }, holder.adapterPosition, true)
}
