package app.parking.model

import app.model.ServiceError
import java.util.Date

/**
 * A bought (or only priced) parking pass: its order id, validity dates, name and price, with the
 * error code and message inherited from ServiceError.
 */
class ParkingBooking(
    val orderId: String?,
    val passStartDateTime: Date?,
    val passEndDateTime: Date?,
    val parkingDuration: String?,
    val price: Double?,
    code: Int?,
    message: String?
) : ServiceError(code, message)
