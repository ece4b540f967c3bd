/*
 * Bridges vehicle operations between the parking service API and a local vehicle store.
 * getSettings downloads the vehicle list and turns each usable entry into a domain Vehicle.
 * getVehicleDetails sends one vehicle's changes, including deletion, and maps the reply. The
 * remaining three methods hand reading, searching and saving straight to the store.
 */
package app.repository2

import contract.UpdateVehicleBodyContract
import app.storage.VehicleStore
import app.vehicles.UpdateVehicleData
import io.reactivex.Completable
import io.reactivex.Single
import api.client.ParkingServiceApi
import app.vehicle.response.VehicleDetailsResponse
import app.vehicle.response.VehicleListResponse
import app.vehicle.Vehicle
import vehicles.VehicleRepository

class VehicleRepositoryImpl(
    private val networkRepository: ParkingServiceApi,
    private val realmDatabase: VehicleStore,
) : VehicleRepository {

    override fun getSettings(): Single<VehicleListResponse> =
        networkRepository.getVehicles().map { response ->
            VehicleListResponse(
                // Entries without id or licence plate are skipped
                response.getVehicles().mapNotNull {
                    val id = it.id
                    val pl = it.licensePlate
                    if (id != null && pl != null) {
                        // A country of "generic" in any letter case marks a special plate. For
                        // example, "Generic" gives true, while "PT" or null gives false. A missing
                        // name becomes empty, and missing favourite and deleted flags become
                        // false.
                        Vehicle(
                            id = id,
                            name = it.name ?: "",
                            plate = pl,
                            isSpecialPlate = it.country?.equals("generic", ignoreCase = true) ?: false,
                            isFavorite = it.isFavorite ?: false,
                            isDeleted = it.isDeleted ?: false
                        )
                    } else {
                        null
                    }
                },
                code = response.errorCode,
                message = response.errorMessage,
            )
        }

    override fun getVehicleDetails(vehicleData: UpdateVehicleData): Single<VehicleDetailsResponse> {
        // The vehicle id is sent as text, or as null when it is absent. Special plates go out with
        // nationality "GENERIC" and all others with "PT", mirroring the check in getSettings.
        return networkRepository.updateVehicle(
            UpdateVehicleBodyContract(
                VehicleId = vehicleData.vehicleId?.toString(),
                Name = vehicleData.vehicleName,
                LicensePlate = vehicleData.vehiclePlate,
                Nationality = if(vehicleData.isSpecialPlate) "GENERIC" else "PT",
                ToDelete = vehicleData.isToDelete,
                IsFavorite = vehicleData.isFavorite
            )
        )
            .map {
                // The reply's vehicleId is returned in the plate field.
                VehicleDetailsResponse(
                    flag = it.success,
                    plate = it.vehicleId,
                    code = it.errorCode,
                    message = it.errorMessage
                )
            }
    }

    override fun getAllVehiclesFromRealm(searchQuery: String?): Single<List<Vehicle>> {
        return realmDatabase.observeVehicles(searchQuery)
    }

    override fun saveVehicles(vehicles: List<Vehicle>): Completable {
        return realmDatabase.updateVehicles(vehicles)
    }

    override fun fetchVehicles(searchQuery: String?): Single<List<Vehicle>> {
        return realmDatabase.searchVehicles(searchQuery)
    }
}
