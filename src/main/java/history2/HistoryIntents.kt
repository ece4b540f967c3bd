/*
 * View contract that renders HistoryViewState and emits filter requests, each marked as a refresh
 * or a first load.
 */
package history2

import app.session.base.StateRenderer
import io.reactivex.Observable
import app.parking.ParkingFilter

interface HistoryIntents : StateRenderer<HistoryViewState> {

    fun filterRequests(): Observable<FilterObject>

    data class FilterObject(val isRefresh: Boolean, val parkingHistoryFilter: ParkingFilter)
}
