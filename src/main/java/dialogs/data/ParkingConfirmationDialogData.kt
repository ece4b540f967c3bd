/*
 * Bundles the vehicle, time range, zone and pass that a parking confirmation dialog displays, as
 * one immutable data class with value equality.
 */
package dialogs.data

import app.parking.data.ParkingPass
import app.vehicle.Vehicle
import jj.ParkingZone
import java.util.Date

data class ParkingConfirmationDialogData(val vehicle: Vehicle,
                                         val startDate: Date,
                                         val endDate: Date,
                                         val parkingZone: ParkingZone,
                                         val parkingPass: ParkingPass)
