package app.screen

import app.vehicles.UpdateVehicleData
import io.reactivex.Observable
import views.BaseView

/**
 * The vehicle details screen: save and delete requests out, view states in.
 */
interface VehicleDetailsView : BaseView {
    fun render(viewState: VehicleViewState)

    fun updateRequests(): Observable<UpdateVehicleData>
}
