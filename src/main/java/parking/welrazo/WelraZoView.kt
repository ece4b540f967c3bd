/*
 * View contract: emits area ids to reload and renders WelraZo states.
 */
package parking.welrazo

import app.session.base.StateRenderer
import io.reactivex.Observable

interface WelraZoView : StateRenderer<WelraZoServiceViewState>{
    fun reloadRequests(): Observable<Int>
}
