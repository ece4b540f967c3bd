package app.vehicles

import app.session2.SessionGateway
import app.api.LorveRio
import api.error.ApiTimeoutException
import api.auth.AuthApi
import common.ParkingNotAllowedException
import common.failOnBodyError
import common.mapResponse
import app.errors.AuthenticationException
import app.errors.NetworkException
import errorstate.VehicleDeleteException
import errorstate.VehicleFavoriteException
import errorstate.VehicleUpdateException
import errorstate.VehiclesLoadException
import ga.b_2
import ga.r_2
import auth.login.AccountLoginFlow
import remoteconfig.RemoteConfigRepository
import session.SessionRepository
import app.vehicle.Vehicle
import vehicles.VehicleRepository

class VehiclesViewModel(
    vehiclesRepository: VehicleRepository,
    accountRepository: LorveRio,
    authenticationRepository: AuthApi,
    sessionRepository: SessionRepository,
    adobeRepository: SessionGateway,
    remoteConfigRepository: RemoteConfigRepository
) : AccountLoginFlow(
    accountRepository,
    authenticationRepository,
    sessionRepository,
    vehiclesRepository,
    adobeRepository,
    remoteConfigRepository
) {

    /**
     * When updateDatabase is set, the list is first reloaded and stored. allVehicles then picks
     * the Realm copy over the remote fetch.
     */
    fun getVehicles(allVehicles: Boolean, updateDatabase: Boolean, userId: String): r_2<List<Vehicle>> {
        return if (updateDatabase) {
            if (allVehicles) {
                updateVehiclesDatabase().d(fetchCachedVehicles(userId))
            } else {
                updateVehiclesDatabase().d(fetchRemoteVehicles(userId))
            }
        } else {
            if (allVehicles) {
                fetchCachedVehicles(userId)
            } else {
                fetchRemoteVehicles(userId)
            }
        }
    }

    private fun fetchRemoteVehicles(userId: String): r_2<List<Vehicle>> {
        return vehiclesRepository.fetchVehicles(userId)
    }

    private fun fetchCachedVehicles(userId: String): r_2<List<Vehicle>> {
        return vehiclesRepository.fetchVehiclesFromRealm(userId)
    }

    private fun loadVehiclesDefault(): r_2<List<Vehicle>> {
        return loadVehicles(0)
    }

    /**
     * Index limits retries to one. Error types not listed in the second mapping, including raw
     * failures, are reported as NetworkException.
     */
    private fun loadVehicles(index: Int): r_2<List<Vehicle>> {
        return vehiclesRepository
            .getVehicleSettings()
            .mapResponse()
            .e {
                if (it.hasError()) {
                    // Wrapping body errors keeps them out of the NetworkException fallback below.
                    it.setError(VehiclesLoadException(it))
                }
            }.failOnBodyError()
            .l { settingsDTO ->
                settingsDTO.vehicles.map { vehicleDTO ->
                    Vehicle(
                        vehicleDTO.id,
                        vehicleDTO.name,
                        vehicleDTO.plate,
                        vehicleDTO.isSpecialPlate,
                        vehicleDTO.isFavorite,
                        vehicleDTO.isDeleted
                    )
                }
            }.i {
                vehiclesRepository.saveVehicles(it)
            }.d(vehiclesRepository.getStoredVehicles())
            // Refreshes the session once and retries when the request is rejected
            .n { onError ->
                when (onError) {
                    is ParkingNotAllowedException ->
                        if (index < 1) {
                            // Refreshes the token and retries once with index 1.
                            super.refreshToken().d(loadVehicles(index + 1))
                        } else {
                            r_2.f(AuthenticationException())
                        }
                    else -> r_2.f(onError)
                }
            }.n { onError ->
                when (onError) {
                    is VehiclesLoadException,
                    is VehicleFavoriteException,
                    is ApiTimeoutException,
                    is AuthenticationException -> r_2.f(onError)
                    else -> r_2.f(NetworkException())
                }
            }
    }

    fun updateVehicle(vehicle: UpdateVehicleData): r_2<Vehicle> {
        return updateVehicleWithRetry(vehicle, 0)
    }

    /**
     * Index counts attempts already made, so the call retries at most once after a session
     * refresh. The new id comes from the response plate parsed as an Int, and falls back to
     * vehicleId, which must then be non-null.
     */
    private fun updateVehicleWithRetry(vehicle: UpdateVehicleData, index: Int): r_2<Vehicle> {
        return vehiclesRepository.getVehicleDetails(vehicle)
            .mapResponse()
            .e {
                if (it.hasError()) {
                    // Delete is checked first, so it wins when both flags are set.
                    when {
                        vehicle.isToDelete -> it.setError(VehicleDeleteException(it))
                        vehicle.isToSetFavorite -> it.setError(VehicleFavoriteException(it))
                        else -> it.setError(VehicleUpdateException(it))
                    }
                }
            }
            .failOnBodyError()
            .l { vehicleDetails ->
                Vehicle(
                    vehicleDetails.plate?.toInt() ?: vehicle.vehicleId!!,
                    vehicle.vehicleName,
                    vehicle.vehiclePlate,
                    vehicle.isSpecialPlate,
                    vehicle.isFavorite,
                    vehicle.isDeleted
                )
            }
            .h { saveVehicle(it) }
            // Refreshes the session once and retries when the request is rejected
            .n { onError ->
                when (onError) {
                    is ParkingNotAllowedException ->
                        if (index < 1) {
                            // Index starts at 0, so only the first rejection refreshes the token
                            // and retries. A second rejection becomes AuthenticationException.
                            super.refreshToken().d(updateVehicleWithRetry(vehicle, index + 1))
                        } else {
                            r_2.f(AuthenticationException())
                        }
                    else -> r_2.f(onError)
                }
            }.n { onError ->
                when (onError) {
                    is VehicleUpdateException,
                    is VehicleFavoriteException,
                    is VehicleDeleteException,
                    is AuthenticationException -> r_2.f(onError)
                    else -> r_2.f(NetworkException())
                }
            }
    }

    private fun updateVehiclesDatabase(): b_2 {
        return loadVehiclesDefault().i {
            vehiclesRepository.saveVehicles(it)
        }
    }

    private fun saveVehicle(vehicle: Vehicle): r_2<Vehicle> {
        // Refreshes the whole stored list through loadVehicles rather than saving only this
        // vehicle.
        return updateVehiclesDatabase().d(r_2.k(vehicle))
    }
}
