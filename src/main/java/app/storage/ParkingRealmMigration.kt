/*
 * Realm schema migration: an upgrade from version 0 creates the MapboxParkingRealm class with id,
 * name and nullable latitude and longitude fields, and any other old version leaves the schema
 * unchanged.
 */
package app.storage

import io.realm.DynamicRealm
import io.realm.RealmMigration

class ParkingRealmMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // Schema version 0 has no MapboxParkingRealm class yet.
        if (oldVersion == 0L) {

            val schema = realm.schema.create("MapboxParkingRealm")
            schema.addField("id", Int::class.javaObjectType)
            schema.addField("name", String::class.java)
            schema.addField("latitude", Double::class.javaObjectType)
            schema.addField("longitude", Double::class.javaObjectType)
        }
    }
}
