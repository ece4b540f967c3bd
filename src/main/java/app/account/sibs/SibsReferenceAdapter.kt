/*
 * Lists SibsReference rows with checkboxes on top of PickElementAdapter's selection state. Each
 * row reports checkbox changes back to the adapter, which records the selection and rebinds all
 * rows.
 */
package app.account.sibs

import android.view.ViewGroup
import ui.pickelement.adapter.PickElementAdapter as SelectionAdapter
import app.model.TalreZoSibsReference as SibsReference

class SibsReferenceAdapter(
        sibsReferences: MutableList<SibsReference> = mutableListOf()
) : SelectionAdapter<SibsReference, SibsReferenceViewHolder>(sibsReferences),
        SibsReferenceView.CheckedChangeListener {

    override fun onBindViewHolder(holder: SibsReferenceViewHolder, position: Int) {
        val reference = getItem(position)
        // Rows match the selection by id, not by identity; with no selection yet, every row binds
        // unchecked.
        val isChecked = selectedItem?.id == reference.id
        holder.bind(reference, isChecked, this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SibsReferenceViewHolder {
        val ctx = parent.context
        return SibsReferenceViewHolder(SibsReferenceView(ctx))
    }

    override fun onCheckedChanged(item: SibsReference, isChecked: Boolean) {
        selectItem(item)
        // Rebinding every row redraws the previously checked row as unchecked.
        notifyDataSetChanged()
    }
}
