/*
 * Holds a parking session dialog's inputs; being a plain class, not a data class, it compares by
 * identity and has no copy.
 */
package dialogs.data

import app.parking.data.ParkingPass
import app.vehicle.Vehicle
import jj.ParkingZone
import java.util.Date

class ParkingSessionDialogData(val vehicle: Vehicle,
                               val startDate: Date,
                               val endDate: Date,
                               val parkingPass: ParkingPass,
                               val parkingZone: ParkingZone,
                               val infoMessage: String)
