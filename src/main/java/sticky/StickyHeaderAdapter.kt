package sticky

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import listmodel.ListModel

/**
 * Sectioned list: each section is its header row followed by its items, all kept in one list.
 * Header rows take view type 1; the other rows take the type that [getViewType] gives.
 */
abstract class StickyHeaderAdapter<Item : ListModel, Header : StickyHeaderModel> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mData = ArrayList<ListModel>()

    /**
     * Appends a section; the caller notifies the change (HistoryAdapter dispatches a diff).
     */
    fun addSection(items: List<Item>, header: Header) {
        mData.add(header)
        mData.addAll(items)
    }

    fun getItem(position: Int): ListModel = mData[position]

    /**
     * The header of the section that holds [position] (the header row itself included).
     */
    @Suppress("UNCHECKED_CAST")
    fun getHeader(position: Int): Header =
        mData[(position downTo 0).first { mData[it] is StickyHeaderModel }] as Header

    open fun getViewType(position: Int): Int = 0

    abstract fun bindHeaderData(headerView: View?, adapterPosition: Int)

    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int =
        if (mData[position] is StickyHeaderModel) 1 else getViewType(position)
}
