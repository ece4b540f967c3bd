/*
 * Loads, caches and updates the account's vehicles as RxJava streams, using repositories inherited
 * from AccountLoginFlow. Reads go through getVehicles, which can first rebuild the local store
 * from the settings call. Updates send one vehicle's details, rebuild the store and then emit the
 * edited vehicle. Both remote paths retry once after a token refresh and reduce other failures to
 * a few error types.
 */
package app.vehicles

import app.session2.SessionGateway
import app.api.LorveRio
import api.error.ApiTimeoutException
import api.auth.AuthApi
import app.exceptions.ParkingNotAllowedException
import results.unwrap
import results.wrap
import app.errors.AuthenticationException
import app.errors.NetworkException
import app.errorstate.ErrorStateD as VehicleDeleteException
import app.errorstate.ErrorStateC as VehicleFavoriteException
import app.errorstate.ErrorStateA as VehicleUpdateException
import app.errorstate.ErrorStateB as VehiclesLoadException
import io.reactivex.Completable
import io.reactivex.Single
import auth.login.AccountLoginFlow
import app.repository.RemoteConfigRepository
import session.SessionRepository
import app.vehicle.Vehicle
import vehicles.VehicleRepository

/**
 * Hands every repository to AccountLoginFlow and keeps no state of its own, so each method reaches
 * the vehicle repository through getVehiclesRepository().
 */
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
     * Picks one of four streams: allVehicles chooses the cached read over fetchVehicles, and
     * updateDatabase first runs a full reload; for example getVehicles(false, true) reloads and
     * then fetches remotely.
     */
    fun getVehicles(allVehicles: Boolean, updateDatabase: Boolean, userId: String): Single<List<Vehicle>> {
        return if (updateDatabase) {
            if (allVehicles) {
                // andThen subscribes to the read only after the reload completes, so a reload
                // error ends the stream without reading.
                updateVehiclesDatabase().andThen(fetchCachedVehicles(userId))
            } else {
                updateVehiclesDatabase().andThen(fetchRemoteVehicles(userId))
            }
        } else {
            if (allVehicles) {
                fetchCachedVehicles(userId)
            } else {
                fetchRemoteVehicles(userId)
            }
        }
    }

    private fun fetchRemoteVehicles(userId: String): Single<List<Vehicle>> {
        return getVehiclesRepository().fetchVehicles(userId)
    }

    /**
     * Uses the userId overload of getAllVehiclesFromRealm, whereas loadVehicles reads back with
     * the no-argument one.
     */
    private fun fetchCachedVehicles(userId: String): Single<List<Vehicle>> {
        return getVehiclesRepository().getAllVehiclesFromRealm(userId)
    }

    private fun loadVehiclesDefault(): Single<List<Vehicle>> {
        return loadVehicles(0)
    }

    /**
     * Fetches settings, maps each vehicle DTO to a Vehicle, saves the list and emits the stored
     * list. index counts attempts: a ParkingNotAllowedException at index 0 refreshes the token and
     * reruns with index 1, and a second one becomes AuthenticationException. Errors from the
     * refresh itself reach the second handler, which turns any unlisted type into
     * NetworkException.
     */
    private fun loadVehicles(index: Int): Single<List<Vehicle>> {
        return getVehiclesRepository()
            .getSettings()
            .wrap()
            .doOnSuccess {
                // A response carrying a code gets a VehiclesLoadException as its cause, a type the
                // final handler passes through unchanged.
                if (it.hasCode()) {
                    it.cause = VehiclesLoadException(it)
                }
            }.unwrap()
            .map { settingsDTO ->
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
            }.flatMapCompletable {
                getVehiclesRepository().saveVehicles(it)
            }.andThen(getVehiclesRepository().getAllVehiclesFromRealm())
            // Refreshes the session once and retries when the request is rejected
            .onErrorResumeNext { onError ->
                when (onError) {
                    is ParkingNotAllowedException ->
                        if (index < 1) {
                            super.refreshToken().andThen(loadVehicles(index + 1))
                        } else {
                            Single.error(AuthenticationException())
                        }
                    else -> Single.error(onError)
                }
            }.onErrorResumeNext { onError ->
                when (onError) {
                    is VehiclesLoadException,
                    is VehicleFavoriteException,
                    is ApiTimeoutException,
                    is AuthenticationException -> Single.error(onError)
                    else -> Single.error(NetworkException())
                }
            }
    }

    fun updateVehicle(vehicle: UpdateVehicleData): Single<Vehicle> {
        return updateVehicleWithRetry(vehicle, 0)
    }

    /**
     * Sends the edit, builds the Vehicle from the request's own fields and saves it through a full
     * reload. The id is the response's plate parsed as an integer, else the request's vehicleId.
     * Retries work as in loadVehicles.
     */
    private fun updateVehicleWithRetry(vehicle: UpdateVehicleData, index: Int): Single<Vehicle> {
        return getVehiclesRepository().getVehicleDetails(vehicle)
            .wrap()
            .doOnSuccess {
                if (it.hasCode()) {
                    when {
                        // Delete wins over favorite when both flags are set, so the cause names
                        // the first matching action.
                        vehicle.isToDelete -> it.cause = VehicleDeleteException(it)
                        vehicle.isToSetFavorite -> it.cause = VehicleFavoriteException(it)
                        else -> it.cause = VehicleUpdateException(it)
                    }
                }
            }
            .unwrap()
            .map { vehicleDetails ->
                Vehicle(
                    vehicleDetails.plate?.toInt() ?: vehicle.vehicleId!!,
                    vehicle.vehicleName,
                    vehicle.vehiclePlate,
                    vehicle.isSpecialPlate,
                    vehicle.isFavorite,
                    vehicle.isDeleted
                )
            }
            .flatMap { saveVehicle(it) }
            // Refreshes the session once and retries when the request is rejected
            .onErrorResumeNext { onError ->
                when (onError) {
                    is ParkingNotAllowedException ->
                        if (index < 1) {
                            super.refreshToken().andThen(updateVehicleWithRetry(vehicle, index + 1))
                        } else {
                            Single.error(AuthenticationException())
                        }
                    else -> Single.error(onError)
                }
            }.onErrorResumeNext { onError ->
                when (onError) {
                    is VehicleUpdateException,
                    is VehicleFavoriteException,
                    is VehicleDeleteException,
                    is AuthenticationException -> Single.error(onError)
                    else -> Single.error(NetworkException())
                }
            }
    }

    /**
     * Discards the loaded list after saving it, so callers learn only whether the reload
     * succeeded.
     */
    private fun updateVehiclesDatabase(): Completable {
        return loadVehiclesDefault().flatMapCompletable {
            getVehiclesRepository().saveVehicles(it)
        }
    }

    /**
     * Emits the vehicle only after the reload succeeds. Reload errors pass through
     * updateVehicleWithRetry's handlers, so a VehiclesLoadException from the reload becomes
     * NetworkException there.
     */
    private fun saveVehicle(vehicle: Vehicle): Single<Vehicle> {
        return updateVehiclesDatabase().andThen(Single.just(vehicle))
    }
}
