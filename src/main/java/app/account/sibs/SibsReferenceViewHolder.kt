/*
 * Holds one SibsReferenceView and forwards bind calls to it; the cast to SibsReferenceView holds
 * because the constructor accepts nothing else.
 */
package app.account.sibs

import androidx.recyclerview.widget.RecyclerView
import app.model.TalreZoSibsReference as SibsReference

class SibsReferenceViewHolder (itemView: SibsReferenceView) : RecyclerView.ViewHolder(itemView) {

    fun bind(
            item: SibsReference,
            isChecked: Boolean,
            listener: SibsReferenceView.CheckedChangeListener
    ) {
        (itemView as SibsReferenceView).bind(item, isChecked, listener)
    }

}
