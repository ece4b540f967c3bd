/*
 * Shows a fixed list of parking sessions in a RecyclerView. Each row is an ActiveParkingRow built
 * in code, and binding passes the session at that position to the row through its view holder.
 */
package ui.activeparking

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jj.ParkingHistoryItem

class ActiveParkingAdapter(private val activeSessions: List<ParkingHistoryItem>) :
    RecyclerView.Adapter<ActiveParkingViewHolder>() {

    override fun onBindViewHolder(holder: ActiveParkingViewHolder, position: Int) {
        holder.bind(activeSessions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveParkingViewHolder {
        val view = ActiveParkingRow(parent.context)
        return ActiveParkingViewHolder(view)
    }

    override fun getItemCount(): Int = activeSessions.size
}
