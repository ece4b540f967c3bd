/*
 * Carries everything an active-sessions dialog needs in one immutable value: the sessions for a
 * vehicle over a date range, the pass and zone, and optional error and info text.
 */
package dialogs.data

import app.parking.data.ParkingPass
import app.vehicle.Vehicle
import jj.ParkingHistoryItem
import jj.ParkingZone
import java.util.Date

data class ActiveSessionsDialogData(val sessions: List<ParkingHistoryItem>,
                                    val vehicle: Vehicle,
                                    val startDate: Date,
                                    val endDate: Date,
                                    val blockingError: Boolean,
                                    val error: Throwable?,
                                    val parkingPass: ParkingPass,
                                    val parkingZone: ParkingZone,
                                    val infoMessage: String?)
