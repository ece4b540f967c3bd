/*
 * Supplies accept-click events to the presenter and renders ConsentResult states.
 */
package consent

import app.session.base.StateRenderer
import io.reactivex.Observable

interface ConsentView : StateRenderer<ConsentResult> {

    fun acceptClicks(): Observable<Boolean>
}
