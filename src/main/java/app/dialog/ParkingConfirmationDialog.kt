package app.dialog

import app.vehicle.Vehicle
import java.util.Date

/**
 * The confirmation of a short-duration start or extension.
 */
data class ParkingConfirmationDialog(val vehicle: Vehicle,
                                     val startDate: Date,
                                     val endDate: Date)
