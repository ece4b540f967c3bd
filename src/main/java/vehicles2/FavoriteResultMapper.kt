/*
 * Wraps a reloaded list in a one-item ShowVehicles stream. The flag is true when the query is
 * non-empty or there are at least 10 vehicles, so a null query with 9 vehicles gives false.
 */
package vehicles2

import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.vehicle.Vehicle

class FavoriteResultMapper(private val query: String?) : (List<Vehicle>) -> ObservableSource<out VehiclesState.ShowVehicles> {

    override fun invoke(vehicles: List<Vehicle>) = Observable.just(
        VehiclesState.ShowVehicles(
            vehicles,
            !query.isNullOrEmpty() || vehicles.size >= 10
        )
    )
}
