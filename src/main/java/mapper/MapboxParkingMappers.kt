/*
 * Converts parkings between the Realm model and the app model, mapping name to description. A null
 * Realm id or name throws NullPointerException.
 */
package mapper

import app.model.MapboxParking
import pt.raldalix.vvestacionar.data.realm.model.MapboxParkingRealm

fun MapboxParkingRealm.toParking() = MapboxParking(
    id = id!!,
    description = name!!,
    latitude = latitude,
    longitude = longitude
)

fun MapboxParking.toRealm() = MapboxParkingRealm(
    id = id,
    name = description,
    latitude = latitude,
    longitude = longitude
)
