package app.parking2

import app.parking.data.StopParkingData
import app.parking3.ParkingInteractor
import d8.BasePresenter
import ga.Observable
import ga.Single
import history.ParkingHistoryItem
import ja.AndroidSchedulers

/**
 * Turns the view's two StopParkingData streams into ParkingSessionResult states, rendered through
 * renderState.
 */
class ParkingSessionPresenter(private val parkingInteractor: ParkingInteractor) : BasePresenter<ParkingSessionView, ParkingSessionResult>() {

    /**
     * Stops via stopParking2. A failure becomes StopParkingWithError with refreshSessions false,
     * and StopParkingRequested is also emitted.
     */
    private fun observableForStopEvent(viewIntentData: StopParkingData): Observable<ParkingSessionResult> {
        val action: Single<ParkingHistoryItem> = parkingInteractor.stopParking2(viewIntentData)

        // A null history item throws here.
        return action.j { parkingHistoryItem: ParkingHistoryItem? ->
            Observable.K(
                ParkingSessionResult.StopParkingWithSuccess(parkingHistoryItem!!)
            )
        }
            .l(ParkingSessionResult::class.java)
            .Y(ParkingSessionResult.StopParkingRequested)
            .T { exc: Throwable -> ParkingSessionResult.StopParkingWithError(exc, false) }
    }

    /**
     * Stops via stopParkingForHistoryItem. Failures carry refreshSessions true, and
     * LoadingParkingSessionEnded carries the input's own history item.
     */
    private fun observableForLoadEvent(viewIntentData: StopParkingData): Observable<ParkingSessionResult> {

        return parkingInteractor.stopParkingForHistoryItem(viewIntentData)
            .B { parkingHistoryItem: ParkingHistoryItem? -> Observable.K(ParkingSessionResult.StopParkingWithSuccess(parkingHistoryItem!!)) }
            .l(ParkingSessionResult::class.java)
            .Y(ParkingSessionResult.LoadingParkingSessionEnded(viewIntentData.parkingHistoryItem))
            .T { exc -> ParkingSessionResult.StopParkingWithError(exc, true) }
    }

    /**
     * Each incoming StopParkingData starts its own request, and results from both intents reach
     * the same renderer.
     */
    override fun bindIntents() {
        val stopSessionEvent = intent(ParkingSessionView::loadSessions)
            .f0 { stopParkingData: StopParkingData ->
                observableForStopEvent(
                    stopParkingData
                )
            }

        val loadSessionsEvent = intent(ParkingSessionView::stopSession)
            .f0 { stopParkingData: StopParkingData ->
                observableForLoadEvent(
                    stopParkingData
                )
            }

        val uiObservable: Observable<ParkingSessionResult> = Observable.M(stopSessionEvent, loadSessionsEvent)

        subscribeViewState(
            uiObservable.v()
                .Q(AndroidSchedulers.a()),
            ParkingSessionView::renderState
        )
    }
}
