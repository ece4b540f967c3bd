package app.dialog

import app.vehicle.Vehicle
import jj.ParkingHistoryItem
import java.util.Date

/**
 * The active-sessions dialog of a short-duration start. disabled blocks the start; error and
 * infoMessage, when set, are shown inside it.
 */
data class ActiveSessionsDialog(val activeSessions: List<ParkingHistoryItem>,
                                val vehicle: Vehicle,
                                val startDate: Date,
                                val endDate: Date,
                                val disabled: Boolean,
                                val error: Throwable?,
                                val infoMessage: String?)
