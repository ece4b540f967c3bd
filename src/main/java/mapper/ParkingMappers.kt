package mapper

import app.api2.ParkingPass
import app.api2.TimeWheelContract
import jj.ParkingHistoryItem as ParkingHistoryEntity
import jj.ParkingZone as ParkingZoneEntity
import app.parking.ParkingFilter
import jj.ParkingHistoryItem
import jj.ParkingZone
import app.parking.data.ParkingPass as Location
import app.parking.data.ParkingWheelItem as Rate
import java.util.Calendar
import parkinghistory.ParkingHistoryFilterUi

/**
 * A pass is kept only if id, name and price are present and price is above zero; for example, a
 * price of 0.0 or null drops it, and 1.5 keeps it.
 */
fun List<ParkingPass>.toLocations() = mapNotNull {
    val id = it.id
    val description = it.name
    val price = it.price

    if (id != null && description != null && price != null && price > 0.0) {
        Location(id, description, price)
    } else {
        null
    }
}

/**
 * Both durations are required, but a missing Cost becomes 0.0 instead of dropping the rate.
 */
fun List<TimeWheelContract>.toRates() = mapNotNull {
    val chargedDuration = it.ChargedDuration
    val duration = it.Duration

    if (chargedDuration != null && duration != null) {
        Rate(duration, chargedDuration, it.Cost ?: 0.0)
    } else {
        null
    }
}

/**
 * Copies the filter's fields by name; parkingHistoryId is left out.
 */
fun ParkingFilter.toSpot() = ParkingHistoryFilterUi(
    vehiclePlate = this.vehiclePlate,
    fromDate = this.fromDate,
    toDate = this.toDate,
    activeSessions = this.activeSessions,
    parkingType = this.parkingType
)

/**
 * ParkingHistoryEntity and ParkingHistoryItem both alias jj.ParkingHistoryItem, so this is a
 * field-by-field copy of the same type.
 */
fun ParkingHistoryEntity.toEntity() = ParkingHistoryItem(
    type = this.type,
    startTime = this.startTime,
    endTime = this.endTime,
    cost = this.cost,
    currency = this.currency,
    description = this.description,
    licensePlate = this.licensePlate,
    vehicle = this.vehicle,
    latitude = this.latitude,
    longitude = this.longitude,
    duration = this.duration,
    charged_duration = this.charged_duration,
    deviceEndTime = this.deviceEndTime,
    id = this.id,
    remainingDuration = this.remainingDuration,
    vehicleName = this.vehicleName,
    isActive = this.isActive,
    PolygonId = this.PolygonId,
    address = this.address,
    parkingZone = this.parkingZone.toLocationEntity(),
    canExtend = this.canExtend,
    isNewParking = this.isNewParking
)

/**
 * When isNewParking is true, startTime becomes the current time and the flag is forced true; with
 * the default false, every field is copied as is.
 */
fun ParkingHistoryItem.toDomain(isNewParking: Boolean = false) = ParkingHistoryEntity(
    type = this.type,
    isActive = this.isActive,
    vehicle = this.vehicle,
    cost = this.cost,
    duration = this.duration,
    parkingZone = this.parkingZone.toLocationDomain(),
    PolygonId = this.PolygonId,
    description = this.description,
    licensePlate = this.licensePlate,
    id = this.id,
    latitude = this.latitude,
    longitude = this.longitude,
    currency = this.currency,
    endTime = this.endTime,
    startTime = if (isNewParking) Calendar.getInstance() else this.startTime,
    remainingDuration = this.remainingDuration,
    deviceEndTime = this.deviceEndTime,
    vehicleName = this.vehicleName,
    charged_duration = this.charged_duration,
    address = this.address,
    canExtend = this.canExtend,
    isNewParking = if (isNewParking) true else this.isNewParking
)

/**
 * This is the same alias case as the history items: both names refer to jj.ParkingZone, which is
 * copied field by field.
 */
fun ParkingZoneEntity.toLocationEntity() = ParkingZone(
    zone = this.zone,
    name = this.name,
    operator = this.operator
)

fun ParkingZone.toLocationDomain() = ParkingZoneEntity(
    zone = this.zone,
    name = this.name,
    operator = this.operator
)
