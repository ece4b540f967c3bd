/*
 * Binds contracts into checkable rows for a single-selection list and serves as the check listener
 * for its own rows.
 */
package app.contract.picker

import android.view.ViewGroup
import app.model.TalreZoContract as Contract
import ui.pickelement.adapter.PickElementAdapter as SingleSelectAdapter

class ContractsAdapter(contracts: MutableList<Contract> = mutableListOf()) :
    SingleSelectAdapter<Contract, ContractViewHolder>(contracts),
    ContractRowView.OnContractCheckedListener {

    override fun onBindViewHolder(holder: ContractViewHolder, position: Int) {
        val item = getItem(position)

        // A row shows checked when its id equals the selected item's id, so a different instance
        // with the same id still matches.
        holder.bind(item, selectedItem?.id == item.id, this)
    }

    override fun onContractCheckedChange(contract: Contract, isChecked: Boolean) {
        selectItem(contract)

        // Rebinds every row so each checkbox is recomputed from the current selectedItem.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ContractViewHolder(ContractRowView(parent.context))
}
