/*
 * Backs a spinner with a fixed list of ParkingType values and shows a localized label for each. A
 * position indexes mList directly, so getFilterType and getItem always agree on which type a row
 * means.
 */
package parkinghistory

import android.content.Context
import android.widget.ArrayAdapter
import app.parking.ParkingType
import pt.maksu.vvm.R

/**
 * Map filter types to labels
 */
internal class FilterTypeAdapter(context: Context, private val mList: List<ParkingType>)
    : ArrayAdapter<String>(context, R.layout.row_filter_type, android.R.id.text1) {

    fun getFilterType(position: Int): ParkingType {
        return mList[position]
    }

    /**
     * The count comes from mList, not from ArrayAdapter's own item storage, which nothing here
     * fills.
     */
    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): String {
        // The when has no else branch, so it must cover every ParkingType value, and a new value
        // needs a label here.
        return when (getFilterType(position)) {
            ParkingType.ALL -> context.getString(R.string.history_session_type_all)
            ParkingType.SHORT_DURATION -> context.getString(R.string.history_session_type_quick_parkings)
            ParkingType.PARKING_PASSES -> context.getString(R.string.history_session_type_passes)
        }
    }
}
