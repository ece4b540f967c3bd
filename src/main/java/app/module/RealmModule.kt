/*
 * Opens the default Realm instance on each call and wraps it in a VehicleStore.
 */
package app.module

import app.storage.RealmVehicleStore
import app.storage.VehicleStore
import io.realm.Realm

class RealmModule {
    fun provideRealmSource(): VehicleStore {
        val realm = Realm.getDefaultInstance()
        return RealmVehicleStore(realm)
    }
}
