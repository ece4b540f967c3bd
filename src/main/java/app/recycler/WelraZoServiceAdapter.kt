/*
 * Lists available services by name and image and reports the tapped service to the caller.
 * setItems replaces the list and redraws every row, and each bind both fills the row holder and
 * attaches a listener that passes that row's item to onItemClickListener. Fetching the image is
 * left to ImageLoader.
 */
package app.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parking.detail.AvailableServiceInfo
import app.ui.ImageLoader
import pt.maksu.vvm.R

class WelraZoServiceAdapter(
    private val context: Context,
    private val onItemClickListener: (serviceInfo: AvailableServiceInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = emptyList<AvailableServiceInfo>()

    fun setItems(newItems: List<AvailableServiceInfo>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WelraZoServiceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.off_street_available_services_row_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // The listener is attached again on every bind, so a recycled row reports the item it
            // was last bound to.
            onItemClickListener(items[position])
        }

        // The cast holds because onCreateViewHolder only creates WelraZoServiceViewHolder.
        val vh = holder as WelraZoServiceViewHolder
        vh.bind(items[position], context)
    }

    override fun getItemCount() = items.size

    class WelraZoServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder and may be null; bind skips any view that the
         * row layout lacks.
         */
        private val imageView: ImageView? = itemView.findViewById(R.id.welraZoServiceImage)
        private val nameView: TextView? = itemView.findViewById(R.id.offStreeServiceRowName)

        fun bind(item: AvailableServiceInfo, context: Context) {
            nameView?.text = item.name

            imageView?.run {
                ImageLoader.loadImage(this, item.imageUrl)
            }
        }
    }
}
