/*
 * Declares the view contract: the four intent streams the presenter binds, plus state rendering
 * inherited from StateRenderer and called for each reduced state.
 */
package di.passparking

import app.session.base.StateRenderer
import io.reactivex.Observable
import app.parking.data.PassSessionData
import kotlin.Unit

interface PassParkingView : StateRenderer<PassParkingViewState> {

    fun passSessionIntent() : Observable<PassSessionData>

    fun buyPassIntent() : Observable<PassSessionData>

    fun getEndTimeIntent() : Observable<PassSessionData>

    fun hidePopupsIntent() : Observable<Unit>

}
