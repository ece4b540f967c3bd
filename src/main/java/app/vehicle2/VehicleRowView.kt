/*
 * Builds one vehicle row by inflating row_vehicle_selection into itself as a full-width,
 * horizontal, vertically centered layout with 8 dp side padding. It shows plate, name and a
 * favorite star, and exposes its checkbox's state and listener. Child views are looked up once by
 * id and kept in viewCache.
 */
package app.vehicle2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R.id as ResourceIds
import app.ui.dpToPx
import app.vehicle.Vehicle
import pt.maksu.vvm.R

class VehicleRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        LinearLayout.inflate(context, R.layout.row_vehicle_selection, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = 8.dpToPx()
        setPadding(padding, 0, padding, 0)
    }

    /**
     * The star is VISIBLE only for a favorite that is not deleted; otherwise it is GONE, so it
     * takes no space.
     */
    fun setVehicle(vehicle: Vehicle) {
        (getCachedView(ResourceIds.vehicle_row_favorite_icon) as AppCompatImageView).visibility = if (!vehicle.isDeleted && vehicle.isFavorite) View.VISIBLE else View.GONE
        (getCachedView(ResourceIds.vehicle_row_plate) as AppCompatTextView).text = vehicle.plate
        (getCachedView(ResourceIds.vehicle_row_name) as AppCompatTextView).text = vehicle.name
    }

    private fun getCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    /**
     * Changing isChecked fires any attached checkbox listener, which is why VehicleViewHolder
     * detaches its listener before calling this.
     */
    fun setIsChecked(checked: Boolean) {
        (getCachedView(ResourceIds.vehicle_row_checkbox) as AppCompatCheckBox).isChecked = checked
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        (getCachedView(ResourceIds.vehicle_row_checkbox) as AppCompatCheckBox).setOnCheckedChangeListener(listener)
    }

    /**
     * This is the same cached checkbox the setters use; a row tap reads its state through this.
     */
    fun getCheckBox(): AppCompatCheckBox = getCachedView(ResourceIds.vehicle_row_checkbox) as AppCompatCheckBox
}
