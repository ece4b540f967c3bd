package app.repository2

import contract.UpdateVehicleBodyContract
import app.storage.VehicleStore
import app.vehicles.UpdateVehicleData
import io.reactivex.Completable
import io.reactivex.Single
import remote.NetworkRepository
import app.vehicle.response.VehicleDetailsResponse
import app.vehicle.response.VehicleListResponse
import vehicle.Vehicle
import vehicles.VehiclesRepository

class VehicleRepositoryImpl(
    private val networkRepository: NetworkRepository,
    private val realmDatabase: VehicleStore,
) : VehiclesRepository {

    override val defaultValues: Single<VehicleListResponse>
        get() = networkRepository.getVehicles().map { response ->
            VehicleListResponse(
                // Entries without id or licence plate are skipped
                response.vehicles.mapNotNull {
                    val id = it.id
                    val pl = it.licensePlate
                    if (id != null && pl != null) {
                        Vehicle(
                            id = id,
                            name = it.name ?: "",
                            licencePlate = pl,
                            isGeneric = it.country?.equals("generic", ignoreCase = true) ?: false,
                            isDefault = it.isFavorite ?: false,
                            toDelete = it.isDeleted ?: false
                        )
                    } else {
                        null
                    }
                },
                errorCode = response.errorCode,
                errorMessage = response.errorMessage,
            )
        }

    override fun getVehicleDetails(vehicleData: UpdateVehicleData): Single<VehicleDetailsResponse> {
        return networkRepository.updateVehicle(
            UpdateVehicleBodyContract(
                vehicleId = vehicleData.vehicleId?.toString(),
                vehicleAlias = vehicleData.vehicleName,
                licencePlate = vehicleData.vehiclePlate,
                country = if(vehicleData.isSpecialPlate) "GENERIC" else "PT",
                isToDelete = vehicleData.isToDelete,
                isFavorite = vehicleData.isFavorite
            )
        )
            .map {
                VehicleDetailsResponse(
                    success = it.success,
                    vehicleId = it.vehicleId,
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage
                )
            }
    }

    override fun fetchLocalVehicles(searchQuery: String?): Single<List<Vehicle>> {
        return realmDatabase.observeVehicles(searchQuery)
    }

    override fun saveVehicles(vehicles: List<Vehicle>): Completable {
        return realmDatabase.updateVehicles(vehicles)
    }

    override fun getVehiclesListResponse(searchQuery: String?): Single<List<Vehicle>> {
        return realmDatabase.searchVehicles(searchQuery)
    }
}
