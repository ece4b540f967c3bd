package app.vehicle2

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.vehicle.Vehicle
import tracing.ClickTrace

class VehicleViewHolder(private val rowView: VehicleRowView) : RecyclerView.ViewHolder(rowView) {

    fun bind(vehicle: Vehicle, onCheckedChangeListener: CompoundButton.OnCheckedChangeListener, isSelected: Boolean) {
        // The listener is detached first so setting the checked state during bind does not trigger
        // a selection and callback.
        rowView.setOnCheckedChangeListener(null)
        rowView.setVehicle(vehicle)
        rowView.setIsChecked(isSelected)
        rowView.setOnClickListener { v -> handleRowClick(v, onCheckedChangeListener, this) }
        // Reattached only after the state is set.
        rowView.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    // The click handler is wrapped by the click tracking hook.
    private fun handleRowClick(v: View, listener: CompoundButton.OnCheckedChangeListener, holder: VehicleViewHolder) {
        ClickTrace.enterClick(v)
        try {
            // A row tap goes through the checkbox listener, passing the negated checked state as
            // isChecked.
            listener.onCheckedChanged(holder.rowView.getCheckBox(), !holder.rowView.getCheckBox().isChecked)
        } finally {
            ClickTrace.exitClick()
        }
    }
}
