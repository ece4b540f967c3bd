package app.dialog

import app.vehicle.Vehicle
import java.util.Date

/**
 * The warning shown before a short-duration start when there are no active sessions.
 */
data class InfoMessageDialog(val vehicle: Vehicle,
                             val startDate: Date,
                             val endDate: Date,
                             val message: String)
