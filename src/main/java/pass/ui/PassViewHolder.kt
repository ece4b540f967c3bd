/*
 * Binds a pass to its PassView: selection state, contents, and a row click listener that may be
 * null.
 */
package pass.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.parking.data.ParkingPass

class PassViewHolder(private val view: PassView) : RecyclerView.ViewHolder(view) {
  fun bind(
    selected: Boolean,
    pass: ParkingPass,
    listener: View.OnClickListener?
  ) {
    view.isSelected = selected
    view.setPass(pass)
    view.setOnClickListener(listener)
  }
}
