// Stand-in for Realm's io.realm.RealmMigration: moves a store from an older schema version.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}
