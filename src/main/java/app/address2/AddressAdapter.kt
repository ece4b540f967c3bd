/*
 * Shows AddressBar rows in a RecyclerView and turns row taps into OnAddressClickListener calls.
 * setAddresses diffs the new list against the held one, swaps the contents and dispatches only the
 * changes. Each bound row gets a listener that runs between ClickTrace enter and exit calls and
 * picks a callback by whether the address has both coordinates.
 */
package app.address2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.AddressBar
import tracing.ClickTrace

class AddressAdapter(
    private val onAddressClick: OnAddressClickListener,
    private val items: MutableList<AddressBar> = mutableListOf()
) : RecyclerView.Adapter<AddressViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = AddressRowView(parent.context)
        return AddressViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val address = items[position]
        // The lambda captures this position's AddressBar, so a tap reports the item bound here.
        holder.bind(address, View.OnClickListener { v -> onAddressItemClick(address, v) })
    }

    override fun getItemCount(): Int = items.size

    fun setAddresses(addresses: List<AddressBar>) {
        val diffCallback = AddressDiffCallback(items, addresses)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The diff is computed before items is cleared, because the callback reads this same list
        // as its old list.
        items.clear()
        items.addAll(addresses)
        diffResult.dispatchUpdatesTo(this)
    }

    fun clearAddresses() {
        setAddresses(listOf())
    }

    // The click handler is wrapped by the click tracking hook.
    private fun onAddressItemClick(address: AddressBar, v: View) {
        ClickTrace.enterClick(v)
        try {
            handleAddressClick(address)
        } finally {
            ClickTrace.exitClick()
        }
    }

    private fun handleAddressClick(address: AddressBar) = with(address) {
        when (latitude != null && longitude != null) {
            true -> onAddressClick.onAddressSelected(
                this,
                type == AddressBar.AddressType.PARKING,
                id
            )
            else -> onAddressClick.onPlainAddressSelected(hereLocationId)
        }
    }
}
