/*
 * Implements VehicleStore on a Realm database by wrapping each query or write in an RxJava Single
 * or Completable. Reads run a Realm query and map the resulting rows to Vehicle or MapboxParking
 * models. Writes first map the models to Realm objects, then replace a whole table inside one
 * transaction. Every chain subscribes and observes on the Android main thread, so the injected
 * Realm instance is used from that thread alone.
 */
package app.storage

import app.model.MapboxParking
import app.vehicle.Vehicle
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryAll
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Case
import io.realm.Realm
import mapper.realmToVehicle
import mapper.toParking
import mapper.toRealm
import mapper.vehicleToRealm
import pt.raldalix.vvestacionar.data.realm.model.MapboxParkingRealm
import pt.raldalix.vvestacionar.data.realm.model.VehicleRealm

class RealmVehicleStore(private val realm: Realm) : VehicleStore {

    override fun clearMapboxParkings(): Completable {
        // Any exception is only printed, and onComplete is reached whether or not the transaction
        // threw, so subscribers always see completion.
        return Completable.create { emitter ->
            try {
                realm.beginTransaction()
                realm.delete(MapboxParkingRealm::class.java)
                realm.commitTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            emitter.onComplete()
        }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun observeVehicles(query: String?): Single<List<Vehicle>> {
        return Single.create<List<VehicleRealm>> { emitter ->
                val queriesIterable = if (query.isNullOrEmpty()) {
                    VehicleRealm().queryAll()
                } else {
                    VehicleRealm().query {
                        contains("plate", query, Case.INSENSITIVE)
                            .or()
                            .contains("brand", query, Case.INSENSITIVE)
                    }
                }

                if (!emitter.isDisposed) {
                    emitter.onSuccess(queriesIterable)
                }
            }.map {
                it.map(VehicleRealm::realmToVehicle)
            }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun searchMapboxParkings(filter: String): Single<List<MapboxParking>> {
        return Single.create<List<MapboxParkingRealm>> { emitter ->
            if (!emitter.isDisposed) {
                // This is a case-insensitive substring match on name only, and the query runs only
                // while the emitter is still live.
                val queriesIterable = MapboxParkingRealm().query {
                    contains("name", filter, Case.INSENSITIVE)
                }
                emitter.onSuccess(queriesIterable)
            }
        }.map { it.map(MapboxParkingRealm::toParking) }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }


    override fun updateMapboxParkings(mapboxParkings: List<MapboxParking>): Completable {
        return Single.create<List<MapboxParkingRealm>> { emitter ->
            val result: List<MapboxParkingRealm> = mapboxParkings.map(MapboxParking::toRealm)
            if (!emitter.isDisposed) emitter.onSuccess(result)

        }.flatMapCompletable {
            // The table is replaced rather than merged: old rows are deleted and the new ones
            // inserted in one transaction, so an empty list leaves no parkings stored.
            realm.beginTransaction()
            realm.delete(MapboxParkingRealm::class.java)
            realm.insert(it)
            realm.commitTransaction()
            Completable.complete()
        }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }


    override fun searchVehicles(query: String?): Single<List<Vehicle>> {
        return Single.create<List<VehicleRealm>> { emitter ->
            val queriesIterable = if (query.isNullOrEmpty()) VehicleRealm().query {
                // For a null or empty query, this returns every vehicle that is not flagged
                // disabled.
                equalTo("disabled", false)
            } else VehicleRealm().query {
                // The group keeps the OR inside the disabled filter. Without it, a disabled
                // vehicle whose brand matched would also be returned.
                equalTo("disabled", false)
                    .beginGroup()
                    .contains("plate", query, Case.INSENSITIVE)
                    .or()
                    .contains("brand", query, Case.INSENSITIVE)
                    .endGroup()

            }

            if (!emitter.isDisposed) emitter.onSuccess(queriesIterable)
        }.map { list -> list.map(VehicleRealm::realmToVehicle) }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateVehicles(vehicles: List<Vehicle>): Completable {
        return Single.create<List<VehicleRealm>> { emitter ->
            val result: List<VehicleRealm> = vehicles.map(Vehicle::vehicleToRealm)
            if (!emitter.isDisposed) emitter.onSuccess(result)

        }.flatMapCompletable {
            // This is the same full replacement as the parking update: every vehicle row, disabled
            // ones too, is deleted before the new list is inserted.
            realm.beginTransaction()
            realm.delete(VehicleRealm::class.java)
            realm.insert(it)
            realm.commitTransaction()
            Completable.complete()
        }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
