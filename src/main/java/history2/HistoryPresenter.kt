/*
 * Turns the view's filter requests into a stream of HistoryViewState for rendering. Each request
 * switches to a new fetch from the interactor. That fetch emits a loading change first, then
 * either the loaded items or an error change. The changes are folded by reduce into the previous
 * state, starting from a default HistoryViewState, and delivered on the Android main thread.
 */
package history2

import app.session.base.StateRenderer
import history2.HistoryState as HistoryPartialStateChange
import app.parking3.ParkingInteractor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.parking.ParkingFilter
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

class HistoryPresenter(
    private val historyInteractor: ParkingInteractor
) : MviBasePresenter<HistoryIntents, HistoryViewState>() {

    override fun bindIntents() {
        // When a new filter arrives, switchMap disposes the fetch still running, so its later
        // results no longer reach the state; share multicasts this one upstream subscription.
        val intent = intent(HistoryIntents::filterRequests)
            .switchMap { fetchHistory(it.isRefresh, it.parkingHistoryFilter) }
            .share()

        // Scan emits the seed state first, then one reduced state per change; for example, seed,
        // Loading and Loaded give three renders.
        val state = intent.scan(HistoryViewState()) { previousState: HistoryViewState, x: HistoryPartialStateChange ->
            reduce(previousState, x)
        }.observeOn(AndroidSchedulers.mainThread())

        subscribeViewState(state, StateRenderer<HistoryViewState>::renderState)
    }

    private fun reduce(
        previousState: HistoryViewState,
        x: HistoryPartialStateChange
    ): HistoryViewState {
        return when {
            x is HistoryPartialStateChange.Loading -> {
                previousState.copy(loadingHistory = true)
            }
            x is HistoryPartialStateChange.Empty -> {
                previousState.copy(refreshingHistory = true)
            }
            x is HistoryPartialStateChange.Loaded -> {
                previousState.copy(
                    loadingHistory = false,
                    refreshingHistory = false,
                    parkingHistoryItems = x.parkingHistoryItems,
                    errorLoading = null,
                    errorRefreshing = null
                )
            }
            // Each error clears both indicators and keeps the items already shown.
            x is HistoryPartialStateChange.ServerError -> {
                previousState.copy(
                    loadingHistory = false,
                    refreshingHistory = false,
                    errorLoading = null,
                    errorRefreshing = x.error
                )
            }
            x is HistoryPartialStateChange.NetworkError -> {
                // Unlike ServerError, this leaves errorRefreshing unchanged.
                previousState.copy(
                    loadingHistory = false,
                    refreshingHistory = false,
                    errorLoading = x.error
                )
            }
            else -> {
                // Reached only for a change type not matched above; the exception is signalled as
                // an error on the state stream.
                throw IllegalStateException("Can't reduce this partialChange: $x with oldState: $previousState")
            }
        }
    }

    private fun fetchHistory(refresh: Boolean, filter: ParkingFilter): Observable<HistoryPartialStateChange> {
        return historyInteractor.getParkingHistoryItems(filter)
            .flatMapObservable { Observable.just(HistoryPartialStateChange.Loaded(it.items)) }
            .ofType(HistoryPartialStateChange::class.java)
            .startWith(loadingChange(refresh))
            .onErrorReturn { buildErrorChange(refresh, it) }
    }

    private fun buildErrorChange(isRefresh: Boolean, e: Throwable): HistoryPartialStateChange {
        return if(isRefresh) {
            HistoryPartialStateChange.ServerError(e)
        } else {
            HistoryPartialStateChange.NetworkError(e)
        }
    }

    // A refresh shows the refresh indicator, a first load the loading indicator.
    private fun loadingChange(isRefresh: Boolean): HistoryPartialStateChange {
        return if (isRefresh) {
            HistoryPartialStateChange.Empty
        } else {
            HistoryPartialStateChange.Loading
        }
    }
}
