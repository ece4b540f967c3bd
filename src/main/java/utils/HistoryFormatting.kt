package utils

import android.content.Context
import android.view.View
import app.ui.SafeClickListener
import app.ui.formatDuration
import jj.ParkingHistoryItem
import pt.maksu.vvm.R

/**
 * The session's duration as hours and minutes, e.g. 5_400_000 ms gives "01:30 h".
 */
fun ParkingHistoryItem.formatParkingDuration(context: Context): String =
    context.getString(R.string.parking_duration_format, formatDuration(duration))

/**
 * The plate, followed by the vehicle's name when it has one: "AA-00-AA | Carro".
 */
fun ParkingHistoryItem.formatPlateLabel(): String =
    if (vehicle.name.isEmpty()) vehicle.plate else "${vehicle.plate} | ${vehicle.name}"

/**
 * The zone code before the description, as the map rows show them: "A1 | Rua Augusta". Without a
 * code only the description is given.
 */
fun ParkingHistoryItem.formatDescription(): String =
    if (parkingZone.zone.isEmpty()) description else "${parkingZone.zone} | $description"

/**
 * Runs the action on a click, ignoring further clicks for two seconds.
 */
fun View.setOnClick(action: () -> Unit) = setOnClickListener(SafeClickListener { action() })
