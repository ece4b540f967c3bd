package app.storage

import app.model.ParkingMarker2
import app.vehicle.Vehicle
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Reads return Single and writes return Completable; query and filter strings narrow results by
 * text.
 */
interface VehicleStore {
    fun observeVehicles(query: String?): Single<List<Vehicle>>
    fun searchMapboxParkings(filter: String): Single<List<ParkingMarker2>>

    fun updateMapboxParkings(mapboxParkings: List<ParkingMarker2>): Completable

    fun clearMapboxParkings(): Completable
    fun searchVehicles(query: String?): Single<List<Vehicle>>
    fun updateVehicles(vehicles: List<Vehicle>): Completable
}
