/*
 * Loads a WelraZo summary for each area id the view requests, then renders the loading, success or
 * error state on the main thread.
 */
package parking.welrazo

import app.welrazo.WelraZoViewModel
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class WelraZoPresenter(private val welraZoInteractor: WelraZoViewModel) :
        MviBasePresenter<WelraZoView, WelraZoServiceViewState>() {

    override fun bindIntents() {
        // flatMap runs each reload without cancelling earlier ones, so results of overlapping
        // requests may arrive in any order.
        subscribeViewState(intent(WelraZoView::reloadRequests)
                .flatMap { loadDetails(it) }
                .share()
                .observeOn(AndroidSchedulers.mainThread())
                , WelraZoView::renderState)
    }

    private fun loadDetails(areaId: Int): Observable<WelraZoServiceViewState> {
        return welraZoInteractor.getWelraZoSummary(areaId)
                .flatMapObservable { Observable.just(WelraZoServiceViewState.ViewStateSuccess(it)) }
                .ofType(WelraZoServiceViewState::class.java)
                .startWith(WelraZoServiceViewState.ViewStateLoading)
                .onErrorReturn { WelraZoServiceViewState.ViewStateError(it) }
    }

}
