/*
 * Turns the view's two StopParkingData streams into one stream of ParkingSessionResult states and
 * renders them on the Android main thread. Each intent runs an interactor call whose results are
 * given a leading state and an error fallback. bindIntents merges both flows, drops repeated
 * results and passes them to renderState.
 */
package app.parking2

import app.parking.data.StopParkingData
import app.parking3.ParkingInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.Single
import jj.ParkingHistoryItem
import io.reactivex.android.schedulers.AndroidSchedulers

class ParkingSessionPresenter(private val parkingInteractor: ParkingInteractor) : MviBasePresenter<ParkingSessionView, ParkingSessionResult>() {

    /**
     * Emits StopParkingRequested at once, then StopParkingWithSuccess when stopParking2 succeeds.
     * Any error, including one from the interactor call, becomes StopParkingWithError with
     * refreshSessions false and ends this stream.
     */
    private fun observableForStopEvent(viewIntentData: StopParkingData): Observable<ParkingSessionResult> {
        val action: Single<ParkingHistoryItem> = parkingInteractor.stopParking2(viewIntentData)

        return action.flatMapObservable { parkingHistoryItem: ParkingHistoryItem? ->
            Observable.just(
                ParkingSessionResult.StopParkingWithSuccess(parkingHistoryItem!!)
            )
        }
            .cast(ParkingSessionResult::class.java)
            .startWith(ParkingSessionResult.StopParkingRequested)
            .onErrorReturn { exc: Throwable -> ParkingSessionResult.StopParkingWithError(exc, false) }
    }

    /**
     * First emits LoadingParkingSessionEnded for the item carried in the input. It then emits one
     * success for each item from stopParkingForHistoryItem. An error ends the stream as
     * StopParkingWithError with refreshSessions true.
     */
    private fun observableForLoadEvent(viewIntentData: StopParkingData): Observable<ParkingSessionResult> {

        return parkingInteractor.stopParkingForHistoryItem(viewIntentData)
            .flatMap { parkingHistoryItem: ParkingHistoryItem? -> Observable.just(ParkingSessionResult.StopParkingWithSuccess(parkingHistoryItem!!)) }
            .cast(ParkingSessionResult::class.java)
            .startWith(ParkingSessionResult.LoadingParkingSessionEnded(viewIntentData.parkingHistoryItem))
            .onErrorReturn { exc -> ParkingSessionResult.StopParkingWithError(exc, true) }
    }

    override fun bindIntents() {
        // Items from loadSessions drive the stop flow. switchMap drops any earlier flow that is
        // still running when a new item arrives.
        val stopSessionEvent = intent(ParkingSessionView::loadSessions)
            .switchMap { stopParkingData: StopParkingData ->
                observableForStopEvent(
                    stopParkingData
                )
            }

        // Items from stopSession drive the history-item flow, and each new item also cancels the
        // previous flow.
        val loadSessionsEvent = intent(ParkingSessionView::stopSession)
            .switchMap { stopParkingData: StopParkingData ->
                observableForLoadEvent(
                    stopParkingData
                )
            }

        val uiObservable: Observable<ParkingSessionResult> = Observable.merge(stopSessionEvent, loadSessionsEvent)

        subscribeViewState(
            uiObservable.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()),
            ParkingSessionView::renderState
        )
    }
}
