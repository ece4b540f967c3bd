/*
 * Declares vehicle data access as RxJava sources: reading stored or fetched vehicle lists with an
 * optional filter, saving vehicles, and loading settings and per-vehicle details.
 */
package vehicles

import app.vehicle.Vehicle
import app.vehicle.response.VehicleDetailsResponse
import app.vehicle.response.VehicleListResponse
import app.vehicles.UpdateVehicleData
import io.reactivex.Completable
import io.reactivex.Single

interface VehicleRepository {

    /**
     * filter defaults to null, so callers may omit it here, while fetchVehicles needs it passed
     * explicitly.
     */
    fun getAllVehiclesFromRealm(filter: String? = null): Single<List<Vehicle>>

    fun getSettings(): Single<VehicleListResponse>

    fun saveVehicles(vehicles: List<Vehicle>): Completable

    fun getVehicleDetails(data: UpdateVehicleData): Single<VehicleDetailsResponse>

    fun fetchVehicles(filter: String?): Single<List<Vehicle>>

}
