package mapper

import app.parking.data.ParkingType2
import jj.ParkingHistoryItem
import jj.ParkingZone
import jj.Vehicle
import parking.session.SessionRaw
import java.util.Calendar
import java.util.Currency

/**
 * One of the server's sessions as a history item. Type "1" is a short-duration session, "2" a pass
 * and any other a booth; cost and duration arrive as text ("1.20", "3600000"). A session with time
 * left is active, and its end on the device clock is now plus that time. Missing values become
 * empty text, zero or false.
 */
fun SessionRaw.toParkingHistoryItem(): ParkingHistoryItem {
    val remaining = remainingDuration ?: 0L
    return ParkingHistoryItem(
        type = when (type) {
            "1" -> ParkingType2.SHORT_DURATION
            "2" -> ParkingType2.PARKING_PASS
            else -> ParkingType2.BOOTH
        },
        startTime = startDate ?: Calendar.getInstance(),
        endTime = endDate ?: Calendar.getInstance(),
        cost = cost?.replace(',', '.')?.toDoubleOrNull() ?: 0.0,
        currency = Currency.getInstance("EUR"),
        parkingZone = ParkingZone(name ?: "", zone ?: "", operator ?: ""),
        description = description ?: "",
        licensePlate = licensePlate ?: "",
        vehicle = Vehicle(0, vehicleName ?: "", licensePlate ?: "", false, false, false),
        latitude = latitude ?: 0.0,
        longitude = longitude ?: 0.0,
        duration = duration?.toLongOrNull() ?: 0L,
        id = sessionId ?: 0L,
        remainingDuration = remainingDuration,
        deviceEndTime = System.currentTimeMillis() + remaining,
        vehicleName = vehicleName,
        isActive = remaining > 0,
        PolygonId = polygonId ?: 0L,
        charged_duration = chargedDuration ?: 0L,
        address = address,
        canExtend = canBeExtended ?: false,
        isNewParking = false
    )
}
