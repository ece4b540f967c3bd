/*
 * Defines the session screen's two click streams, which feed SessionPresenter, and the renderState
 * method that receives its states.
 */
package app.session

import app.session.base.StateRenderer
import io.reactivex.Observable

interface SessionView : StateRenderer<SessionViewState> {
    fun logoutClicks(): Observable<Unit>
    fun whatsNewClicks(): Observable<Unit>
}
