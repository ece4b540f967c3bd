/*
 * Declares the two view intents, a load trigger and a status change, plus rendering through
 * renderState.
 */
package di.parkingsession

import io.reactivex.Observable
import app.whatsnew.ui.ChangeWhatsNewsStatusUI
import app.session.base.StateRenderer
import kotlin.Unit

internal interface CynoTiaView : StateRenderer<CynoTiaState> {
    /**
     * Each emission makes the presenter fetch the whole list again.
     */
    fun cynoTiaIntent(): Observable<Unit>
    fun changeCynoTiaStatusIntent(): Observable<ChangeWhatsNewsStatusUI>
}
