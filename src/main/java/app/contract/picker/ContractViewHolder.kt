/*
 * Holds a ContractRowView and forwards each bind to it, casting itemView back, which holds because
 * the constructor accepts only that type.
 */
package app.contract.picker

import androidx.recyclerview.widget.RecyclerView
import app.model.TalreZoContract as Contract

class ContractViewHolder(itemView: ContractRowView) : RecyclerView.ViewHolder(itemView) {
    fun bind(contract: Contract, isContractSelected: Boolean, onCheckedChangeListener: ContractRowView.OnContractCheckedListener) {
        (itemView as ContractRowView).bind(contract, isContractSelected, onCheckedChangeListener)
    }
}
