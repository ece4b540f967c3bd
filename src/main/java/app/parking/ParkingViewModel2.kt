/*
 * Sets out the contract for the parking screen's view model. Beyond rendering ParkingViewState, it
 * offers separate Rx streams for events, history items, permission and GPS status, refresh, errors
 * and map coordinates.
 */
package app.parking

import app.model.Coordinates
import app.session.base.StateRenderer
import jj.ParkingHistoryItem
import io.reactivex.Observable

/**
 * Renders ParkingViewState through StateRenderer; each observe method returns its own Observable rather
 * than one combined stream.
 */
interface ParkingViewModel2: StateRenderer<ParkingViewState> {

    fun observeEvents(): Observable<Unit>

    fun observeActiveHistoryItem(): Observable<ParkingHistoryItem>

    fun observeExtendHistoryItem(): Observable<ParkingHistoryItem>

    fun observeHistoryItem(): Observable<ParkingHistoryItem>


    fun observeInitiated(): Observable<Boolean>

    /**
     * Each emission pairs the grant result with whether a rationale should be shown.
     */
    fun observePermission(): Observable<Permission>

    fun observeGpsEnabled(): Observable<Boolean>

    fun observeRefresh(): Observable<Boolean>


    fun observeErrorUpdates(): Observable<Unit>

    fun observeCheckingPermissions(): Observable<Boolean>

    fun newInstance(): Observable<Unit>

    fun observeCoordinates(): Observable<Coordinates>

}
