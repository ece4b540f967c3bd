/*
 * Builds the presenter; the parameter is the aliased app.vehicles type.
 */
package vehicles2

import app.vehicles.VehiclesViewModel as VehiclesInteractor

class VehiclesPresenterFactory {
    fun create(interactor: VehiclesInteractor): VehiclesViewModel = VehiclesViewModel(interactor)
}
