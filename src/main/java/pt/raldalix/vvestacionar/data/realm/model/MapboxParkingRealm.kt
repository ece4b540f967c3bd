/*
 * Realm-persisted parking spot with an id, name and coordinates, all nullable.
 */
package pt.raldalix.vvestacionar.data.realm.model

import io.realm.RealmObject

open class MapboxParkingRealm(
    var id: Int? = null,
    var name: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null
) : RealmObject()
