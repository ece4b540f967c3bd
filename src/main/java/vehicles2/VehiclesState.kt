/*
 * Closed set of vehicle-screen states: loading, refreshing, idle, generic loading, a vehicle list
 * with a search-text flag, and errors from loading, refreshing or setting a favorite, each holding
 * its Throwable.
 */
package vehicles2

import app.vehicle.Vehicle

sealed class VehiclesState {

    object LoadingVehicles: VehiclesState()
    object RefreshingVehicles: VehiclesState()
    object Idle: VehiclesState()
    object Loading: VehiclesState()
    data class ErrorLoadingVehicles(val error: Throwable): VehiclesState()
    data class ErrorRefreshingVehicles(val error: Throwable): VehiclesState()
    data class ShowVehicles(val vehicles: List<Vehicle>, val showSearchText: Boolean): VehiclesState()
    data class ErrorSettingFavorite(val error: Throwable): VehiclesState()
}
