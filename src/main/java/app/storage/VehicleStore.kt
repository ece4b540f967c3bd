/*
 * Defines the storage contract for vehicles and cached map parkings: reads return a Single list
 * filtered by optional query text, and updates or clears return a Completable.
 */
package app.storage

import app.model.MapboxParking
import app.vehicle.Vehicle
import io.reactivex.Completable
import io.reactivex.Single

interface VehicleStore {
    fun observeVehicles(query: String?): Single<List<Vehicle>>
    fun searchMapboxParkings(filter: String): Single<List<MapboxParking>>

    fun updateMapboxParkings(mapboxParkings: List<MapboxParking>): Completable

    fun clearMapboxParkings(): Completable
    fun searchVehicles(query: String?): Single<List<Vehicle>>
    fun updateVehicles(vehicles: List<Vehicle>): Completable
}
