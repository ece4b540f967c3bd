/*
 * Holds one AddressRowView and, on each bind, pushes the address's type, text and the adapter's
 * click listener into it.
 */
package app.address2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.AddressBar

class AddressViewHolder(private val rowView: AddressRowView) : RecyclerView.ViewHolder(rowView) {

    fun bind(address: AddressBar, onClickListener: View.OnClickListener) {
        rowView.setType(address.type)
        rowView.setAddress(address.address)
        rowView.setOnClickListener(onClickListener)
    }
}
