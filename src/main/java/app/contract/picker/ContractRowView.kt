/*
 * Shows one contract as a checkable list row and reports checkbox changes to a listener. The row
 * inflates row_contract into itself, then bind fills the id, address and plates texts and syncs
 * the checkbox. Views are fetched through findCachedView, so each id is searched only until it is
 * found. Clicking the row only ever checks the box, which reaches the listener through the same
 * checkbox callback as tapping the box itself.
 */
package app.contract.picker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.model.TalreZoContract as Contract
import pt.maksu.vvm.R.id as ResourceIds
import pt.maksu.vvm.R

class ContractRowView
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    // Maps view ids to found children; only successful lookups are stored, so an id that was not
    // found is searched again on each call.
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        // Attaches the inflated row_contract children to this view itself, which is what lets
        // findViewById in findCachedView reach them.
        inflate(context, R.layout.row_contract, this)

        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // Setting true fires the checkbox listener only when the box was unchecked, so clicking an
    // already checked row does nothing.
    private fun onRowClick(view: View) {
        (findCachedView(ResourceIds.contractCheckBox) as AppCompatCheckBox).isChecked = true
    }

    private fun onCheckedChanged(onCheckedChangeListener: OnContractCheckedListener, contract: Contract, buttonView: CompoundButton, isChecked: Boolean) {
        onCheckedChangeListener.onContractCheckedChange(contract, isChecked)
    }

    // The checkbox listener is cleared before isChecked is set so that restoring the bound state
    // does not report a change for whatever contract this recycled view showed before; the new
    // listener, bound to this contract, is attached only afterwards.
    fun bind(contract: Contract, isContractSelected: Boolean, onCheckedChangeListener: OnContractCheckedListener) {
        setOnClickListener { onRowClick(it) }

        (findCachedView(ResourceIds.contractIdText) as AppCompatTextView).text = contract.id.toString()
        (findCachedView(ResourceIds.contractTitleText) as AppCompatTextView).text = contract.address
        // With no plates, the text is cleared and both it and its label are hidden, so a recycled
        // row shows no plates from an earlier contract.
        if (contract.plates.isEmpty()) {
            (findCachedView(ResourceIds.contractNamesText) as AppCompatTextView).text = ""
            (findCachedView(ResourceIds.contractNamesText) as AppCompatTextView).visibility = GONE
            (findCachedView(ResourceIds.contractNamesLabel) as AppCompatTextView).visibility = GONE
        } else {
            (findCachedView(ResourceIds.contractNamesText) as AppCompatTextView).text = contract.plates.joinContractNames()
            (findCachedView(ResourceIds.contractNamesText) as AppCompatTextView).visibility = VISIBLE
            (findCachedView(ResourceIds.contractNamesLabel) as AppCompatTextView).visibility = VISIBLE
        }
        (findCachedView(ResourceIds.contractCheckBox) as AppCompatCheckBox).setOnCheckedChangeListener(null)
        (findCachedView(ResourceIds.contractCheckBox) as AppCompatCheckBox).isChecked = isContractSelected
        (findCachedView(ResourceIds.contractCheckBox) as AppCompatCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(onCheckedChangeListener, contract, buttonView, isChecked)
        }
    }

    // Looks up a child view by id, caching the result
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    // Puts ", " before every name but the first, e.g. ["AA", "BB"] gives "AA, BB", ["AA"] gives
    // "AA" and an empty list gives an empty builder.
    private fun List<String>.joinContractNames(): CharSequence {
        return this.foldIndexed(StringBuilder()) { index, acc, name ->
            if (this.size > 1 && index != 0) {
                acc.append(", ")
            }
            acc.append(name)
        }
    }

    // Receives the bound contract and the checkbox's new state each time the box changes after
    // bind has finished.
    interface OnContractCheckedListener {
        fun onContractCheckedChange(contract: Contract, checked: Boolean)
    }

}
