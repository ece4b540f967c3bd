package mapper

import app.model.ParkingMarker2
import pt.raldalix.vvestacionar.data.realm.model.MapboxParkingRealm

/**
 * Throws NullPointerException if id or name is null.
 */
fun MapboxParkingRealm.toParking() = ParkingMarker2(
    id = id!!,
    description = name!!,
    latitude = latitude,
    longitude = longitude
)

/**
 * description is stored as name, the reverse of toParking.
 */
fun ParkingMarker2.toRealm() = MapboxParkingRealm(
    id = id,
    name = description,
    latitude = latitude,
    longitude = longitude
)
