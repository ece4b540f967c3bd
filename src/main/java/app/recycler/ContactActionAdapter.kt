/*
 * Shows contact entries as single-text rows and turns a tapped row into an Intent for the caller.
 * setItems swaps the whole list and redraws every row, and onBindViewHolder fills the row with the
 * entry's value and attaches a click listener that picks the Intent from the entry's type letter.
 * The adapter never starts the Intent itself: it hands it, or null for an unrecognised type, to
 * onItemClickListener, so the caller decides how to launch it.
 */
package app.recycler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parking.detail.ContactInfo
import pt.maksu.vvm.R

class ContactActionAdapter(
    private val context: Context,
    private val onItemClickListener: (intent: Intent?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = emptyList<ContactInfo>()

    fun setItems(newItems: List<ContactInfo>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SingleStringViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.single_string_list_row_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            val item = items[position]
            // "P" entries are dialled, "W" entries are opened as web addresses
            val intentToLaunch: Intent? = when {
                // The type match ignores case, so "p" dials too; a value of 123 becomes tel:123,
                // which opens the dialler without placing the call.
                item.type.uppercase() == "P" -> Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:${item.value}")
                }

                item.type.uppercase() == "W" -> {
                    val uri = if (item.value.startsWith("http://") || item.value.startsWith("https://")) {
                        item.value
                    } else {
                        "https://" + item.value
                    }
                    Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                }

                else -> null
            }
            onItemClickListener(intentToLaunch)
        }

        val vh = holder as SingleStringViewHolder
        vh.bind(items[position], context)
    }

    override fun getItemCount() = items.size

    class SingleStringViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView? = itemView.findViewById(R.id.singleStringText)

        fun bind(item: ContactInfo, context: Context) {
            titleView?.text = item.value
        }
    }
}
