/*
 * Wraps an ActiveParkingRow; bind casts itemView back to that type, which holds because the
 * constructor accepts only that row.
 */
package ui.activeparking

import androidx.recyclerview.widget.RecyclerView
import jj.ParkingHistoryItem

class ActiveParkingViewHolder(view: ActiveParkingRow) : RecyclerView.ViewHolder(view) {

    fun bind(parkingHistoryItem: ParkingHistoryItem) {
        (itemView as ActiveParkingRow).setParkingHistoryItem(parkingHistoryItem)
    }
}
