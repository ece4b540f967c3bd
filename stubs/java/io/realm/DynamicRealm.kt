// Stand-in for Realm's io.realm.DynamicRealm: the schema of a store, handed to a migration.
package io.realm

class DynamicRealm internal constructor(val schema: RealmSchema)
