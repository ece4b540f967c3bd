/*
 * Emits one ShowVehicles per loaded list. The flag is true for a non-empty query or 10+ vehicles,
 * so an empty query with 3 vehicles gives false.
 */
package vehicles2

import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.vehicle.Vehicle

class VehiclesResultMapper(private val query: String?) : (List<Vehicle>) -> ObservableSource<out VehiclesState.ShowVehicles> {
    override fun invoke(vehicles: List<Vehicle>) = Observable.just(
        VehiclesState.ShowVehicles(
            vehicles,
            !query.isNullOrEmpty() || vehicles.size >= 10
        )
    )
}
