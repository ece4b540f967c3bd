package history

import app.ui.formatCalendarHeader
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ResourceIds
import java.util.Calendar

class DateSeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Uses the same header formatting that HistoryAdapter applies to the sticky header view.
     */
    fun bindDate(calendar: Calendar) {
        itemView.findViewById<AppCompatTextView>(ResourceIds.historicDate)
            .apply {
                text = calendar.formatCalendarHeader(itemView.context)
            }
    }
}
