package ui.pickelement.adapter

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of elements of which one is selected. Subclasses need a no-argument constructor, since
 * PickElementFragment builds them from their class name; a selection made through selectItem is
 * reported to the listener.
 */
@Suppress("UNCHECKED_CAST")
abstract class PickElementAdapter<T : Parcelable, VH : RecyclerView.ViewHolder>(
    private val items: MutableList<T>
) : RecyclerView.Adapter<VH>() {

    interface Listener {
        fun <T : Parcelable> onItemSelected(item: T)
    }

    private var listener: Listener? = null

    var selectedItem: T? = null
        private set

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Shows the given items with the given one selected; nothing is reported to the listener.
     */
    fun setItems(selected: Parcelable?, items: ArrayList<Parcelable>?) {
        this.items.clear()
        items?.let { this.items.addAll(it as List<T>) }
        selectedItem = selected as T?
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    fun selectItem(item: T) {
        selectedItem = item
        listener?.onItemSelected(item)
    }

    override fun getItemCount() = items.size
}
