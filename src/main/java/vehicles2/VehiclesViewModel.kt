/*
 * Presenter that merges the view's search and favorite-toggle intents into one stream of
 * VehiclesState, rendered on the main thread. Searches load the list through the interactor.
 * Toggles update one vehicle and then reload the list. Each path emits a start state first and
 * turns a failure into an error state, so the stream does not end.
 */
package vehicles2

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.vehicle.Vehicle
import app.vehicles.UpdateVehicleData
import app.vehicles.VehiclesViewModel as VehiclesInteractor
import app.session.base.StateRenderer

class VehiclesViewModel(private val vehiclesInteractor: VehiclesInteractor) :
    MviBasePresenter<VehiclesView, VehiclesState>() {

    override fun bindIntents() {
        subscribeViewState(
            Observable.merge(
                intent(VehiclesView::observeSearches)
                    .switchMap { getVehicles(it.isRefresh, it.allVehicles, it.query) },
                intent(VehiclesView::observeFavoriteToggles)
                    .switchMap { setFavoriteItem(it.vehicle, it.filter) }
            )
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()),
            StateRenderer<VehiclesState>::renderState
        )
    }

    private fun getVehicles(isRefresh: Boolean, allVehicles: Boolean, query: String?): Observable<VehiclesState> =
        requestVehicles(allVehicles, isRefresh, query)
            .startWith(isRefresh.toLoadingState(!query.isNullOrEmpty()))
            .onErrorReturn { it.errorState(isRefresh) }

    private fun setFavoriteItem(item: Vehicle, filter: String?) =
        vehiclesInteractor.updateVehicle(UpdateVehicleData(false, true, item.id, item.name, item.plate, item.isSpecialPlate, item.isFavorite, item.isDeleted))
            .flatMap { vehiclesInteractor.getVehicles(false, false, filter.orEmpty()) }
            .flatMapObservable(FavoriteResultMapper(filter))
            .cast(VehiclesState::class.java)
            .startWith(VehiclesState.Loading)
            .onErrorReturn(ErrorStateMapper)

    private fun requestVehicles(allVehicles: Boolean, isRefresh: Boolean, query: String?) = vehiclesInteractor
        .getVehicles(allVehicles, isRefresh, query.orEmpty())
        .flatMapObservable(VehiclesResultMapper(query))
        .cast(VehiclesState::class.java)

    private fun Throwable.errorState(isRefresh: Boolean): VehiclesState {
        return if (isRefresh)
            VehiclesState.ErrorRefreshingVehicles(this)
        else
            VehiclesState.ErrorLoadingVehicles(this)
    }

    /**
     * Example: with isRefresh false and query "ab", hasQuery is true and the result is
     * LoadingVehicles. With a null query, the result is RefreshingVehicles. A refresh always
     * starts from Idle.
     */
    private fun Boolean.toLoadingState(hasQuery: Boolean): VehiclesState {
        return if (this)
            VehiclesState.Idle
        else if (hasQuery)
            VehiclesState.LoadingVehicles
        else
            VehiclesState.RefreshingVehicles
    }
}
