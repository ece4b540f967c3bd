package app.screen

import app.model.AppSettings
import app.repository.RemoteConfigRepository
import app.vehicles.UpdateVehicleData
import app.vehicles.VehiclesViewModel as VehiclesInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Each save or delete request goes to the vehicles interactor; a request without a vehicle id
 * adds a new vehicle. Errors become a state, so later requests still get through.
 */
class VehicleDetailsPresenter(
    private val interactor: VehiclesInteractor,
    private val remoteConfigRepository: RemoteConfigRepository
) : MviBasePresenter<VehicleDetailsView, VehicleViewState>() {

    override fun bindIntents() {
        subscribeViewState(
            intent(VehicleDetailsView::updateRequests)
                .concatMap { update(it) }
                .observeOn(AndroidSchedulers.mainThread()),
            VehicleDetailsView::render
        )
    }

    /**
     * The remote settings, read on each call (the plate regex comes from here).
     */
    fun getConfig(): AppSettings = remoteConfigRepository.getAppSettings()

    private fun update(request: UpdateVehicleData): Observable<VehicleViewState> =
        interactor.updateVehicle(request)
            .map<VehicleViewState> { VehicleViewState.Saved(request.isToDelete, request.vehicleId == null, it) }
            .toObservable()
            .startWith(VehicleViewState.Loading)
            .onErrorReturn { VehicleViewState.Error(it) }
}
