package app.parking.model

import app.model.ServiceError
import app.parking.data.ParkingPass
import app.parking.data.ParkingWheelItem
import jj.ParkingZone
import java.util.Date

/**
 * A zone's time wheel as the server answers it: the zone's clock, the wheel steps, the passes, the
 * wheel token and the zone, with the error code and message inherited from ServiceError.
 */
class ParkingSpotList(
    val zoneDateTime: Date?,
    val parkingPrices: List<ParkingWheelItem>,
    val parkingPasses: List<ParkingPass>,
    val timeWheelToken: String,
    val parkingZones: ParkingZone,
    val infoMessage: String?,
    val polygonId: Long?,
    code: Int?,
    message: String?
) : ServiceError(code, message)
