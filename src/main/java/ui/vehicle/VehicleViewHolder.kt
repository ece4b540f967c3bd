/*
 * Binds a vehicle to its row and wires both the row click and the favourite icon click to the
 * callback.
 */
package ui.vehicle

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import pt.maksu.vvm.R.id as ResourceIds
import app.vehicle.Vehicle

internal class VehicleViewHolder(private val view: VehicleView) : RecyclerView.ViewHolder(view) {

    fun bind(
        vehicle: Vehicle,
        selectable: Boolean,
        callback: VehicleCallback
    ) {
        view.bind(vehicle, selectable)

        // Listeners are replaced on every bind, so a recycled row reports the vehicle it currently
        // shows.
        with(view) {
            setOnClickListener { callback.onVehicleClicked(vehicle) }
            findViewById<AppCompatImageView>(ResourceIds.vehicleFavoriteIcon).setOnClickListener {
                // Sends a copy with isFavorite inverted, so false becomes true; the vehicle held
                // in the adapter's list is left unchanged.
                callback.onVehicleFavoriteToggled(
                    vehicle.copy(
                        isFavorite = !vehicle.isFavorite
                    )
                )
            }
        }
    }
}
