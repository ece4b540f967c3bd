/*
 * Turns a flat list of parking history items into day sections for a sticky-header list and
 * animates changes with DiffUtil. setParkingHistory copies the current superclass data, clears it,
 * and groups consecutive items that share a start day into sections, each added with a date
 * header. It appends a footer to the last section, then diffs the copy against the rebuilt data
 * through HistoryDiffCallback. Item and footer ids come from one running counter and header ids
 * from another, and both restart at 1 on each call. onCreateViewHolder picks a holder by view
 * type, and onBindViewHolder and bindHeaderData fill it from the stored models.
 */
package history

import app.ui.formatCalendarHeader
import app.ui.isSameDay
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import pt.maksu.vvm.R.id as ResourceIds
import jj.ParkingHistoryItem
import historymodels.ParkingHistoryBaseModel
import historymodels.ParkingHistoryDateStickyHeaderModel
import historymodels.ParkingHistoryFooterModel
import historymodels.ParkingHistoryItemModel
import java.util.Calendar
import pt.maksu.vvm.R
import sticky.StickyHeaderAdapter
import listmodel.ListModel

class HistoryAdapter(private val listener: ParkingHistoryItemViewHolder.ParkingHistoryItemListener) :
    StickyHeaderAdapter<ParkingHistoryBaseModel, ParkingHistoryDateStickyHeaderModel>() {

    /**
     * A null list is treated as empty so DiffUtil always gets two lists; dispatching to this
     * adapter sends the computed insert, remove, move and change events rather than a full
     * refresh.
     */
    private fun updateDiff(old: List<ListModel>?, new: List<ListModel>?){
        val oldItems: List<ListModel> = old ?: listOf()
        val newItems: List<ListModel> = new ?: listOf()

        DiffUtil.calculateDiff(HistoryDiffCallback(
            oldItems, newItems)
        ).dispatchUpdatesTo(this)
    }

    // Reads the superclass's private "mData" list through reflection
    fun getCurrentData(): ArrayList<ListModel>? = (HistoryAdapter::class.java.superclass!!.declaredFields.first { field ->
        field.name == "mData" }.apply {
            // The field is private, so get would throw IllegalAccessException without this; get
            // then returns the superclass's own list object, so changes through it change the
            // adapter's data.
            isAccessible = true
        }
        ).get(this) as ArrayList<ListModel>?

    companion object HistoryAdapterCompanion

    fun setParkingHistory(parkingHistoryItems: List<ParkingHistoryItem>) {
        // The current entries are copied into a new list before clearData empties the live one, so
        // the diff still sees the old contents.
        val oldItems = ArrayList<ListModel>().apply {
            addAll(getCurrentData() ?: listOf())
        }

        clearData()

        var counter = 1
        var headerCounter = 1
        // Starting at now lets items from the current day join the first group directly, without
        // flushing a section first.
        var previousDay = Calendar.getInstance()
        var currentGroup = ArrayList<ParkingHistoryBaseModel>()
        parkingHistoryItems.forEachIndexed { index, item ->
            //Check if the days are different, if so change the day in order to separate the rows
            if (previousDay.isSameDay(item.startTime)) {
                currentGroup.add(
                    ParkingHistoryItemModel(
                        counter++,
                        item
                    )
                )
            } else {
                // Skips the flush when nothing has been grouped yet, which happens only when the
                // first item is not from the current day.
                if (currentGroup.isNotEmpty()) {
                    addSection(
                        currentGroup,
                        ParkingHistoryDateStickyHeaderModel(headerCounter++, previousDay)
                    )
                }
                // Each section's header date is the start time of its first item.
                previousDay = item.startTime
                currentGroup = ArrayList()
                currentGroup.add(
                    ParkingHistoryItemModel(
                        counter++,
                        item
                    )
                )
            }
            // The last item closes its group whichever branch ran. For days A, A, B the sections
            // are [item 1, item 2] under header 1 (day A) and [item 3, footer 4] under header 2
            // (day B).
            if (index == parkingHistoryItems.lastIndex) {
                currentGroup.add(ParkingHistoryFooterModel(counter++))
                addSection(
                    currentGroup,
                    ParkingHistoryDateStickyHeaderModel(headerCounter++, previousDay)
                )
            }
        }

        // An empty input adds no sections and no footer, so the diff removes every old row.
        updateDiff(oldItems, getCurrentData())
    }

    /**
     * Only the final position gets the footer type 3; every other position gets 2, which
     * onCreateViewHolder maps to the item holder.
     */
    override fun getViewType(position: Int): Int =
        if (position == itemCount - 1) 3 else 2

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself; any
     * type other than 1 or 3 falls to the item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                DateSeparatorViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            R.layout.historic_list_day_separator,
                            parent,
                            false
                        )
                )
            }
            3 -> {
                FooterViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            R.layout.history_list_footer,
                            parent,
                            false
                        )
                )
            }
            else -> {
                ParkingHistoryItemViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(
                            R.layout.history_list_item,
                            parent,
                            false
                        ), listener
                )
            }
        }
    }

    /**
     * Empties the superclass list in place through the reflected reference, and does nothing when
     * that list is null.
     */
    private fun clearData() {
        getCurrentData()?.clear()

    }

    /**
     * Row colour alternates by position parity, so position 0 gets history_par_color and 1 gets
     * history_impar_color. An item holder's position must hold a ParkingHistoryItemModel or the
     * cast fails, and footer holders match neither branch, so they are not bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ParkingHistoryItemViewHolder -> holder
                .bind(
                    (getItem(position) as ParkingHistoryItemModel).item(),
                    if (position % 2 == 0) R.color.history_par_color else R.color.history_impar_color
                )
            is DateSeparatorViewHolder -> holder
                .bindDate(getHeader(position).date())
        }
    }

    /**
     * Fills the pinned header view from the header for the given adapter position, using the same
     * formatter as DateSeparatorViewHolder; headerView must be a non-null ViewGroup or the cast
     * throws.
     */
    override fun bindHeaderData(headerView: View?, adapterPosition: Int) {
        val header = headerView as ViewGroup
        header.findViewById<AppCompatTextView>(ResourceIds.historicDate)
            .apply {
                text = getHeader(adapterPosition).date().formatCalendarHeader(header.context)
            }
    }
}
