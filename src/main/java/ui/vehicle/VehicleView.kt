/*
 * Builds one vehicle row by inflating row_vehicle into itself as a horizontal, vertically centred
 * layout. Each bind then fills in the plate, the name and the favourite icon from a Vehicle. The
 * view holder calls bind and afterwards looks up the same favourite icon to attach its click
 * listener.
 */
package ui.vehicle

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R.id as ResourceIds
import app.vehicle.Vehicle
import pt.maksu.vvm.R

internal class VehicleView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(
    context,
    attrs,
    defStyleAttr
) {

    init {
        inflate(context, R.layout.row_vehicle, this)
        // The adapter builds this view from a context alone, so the full width and wrapped height
        // are set here.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER_VERTICAL
    }

    fun bind(
        vehicle: Vehicle,
        selectable: Boolean
    ) {
        // The icon is only shown for vehicles that are not deleted when selection is enabled.
        findViewById<AppCompatImageView>(ResourceIds.vehicleFavoriteIcon).visibility =
            if (!vehicle.isDeleted && selectable) View.VISIBLE else View.GONE
        // The favourite state is carried in isSelected and is set even when the icon is gone, for
        // example on a deleted vehicle that is a favourite.
        findViewById<AppCompatImageView>(ResourceIds.vehicleFavoriteIcon).isSelected = vehicle.isFavorite

        findViewById<AppCompatTextView>(ResourceIds.vehiclePlate).text = vehicle.plate
        findViewById<AppCompatTextView>(ResourceIds.vehicleName).text = vehicle.name
    }
}
