package di.parkingsession

import ga.Observable
import model.ChangeWhatsNewsStatusUI
import app.session.base.StateRenderer
import sb.w_2

internal interface CynoTiaView : StateRenderer<CynoTiaState> {
    /**
     * Each emission triggers a full reload; the emitted value itself is ignored.
     */
    fun cynoTiaIntent(): Observable<w_2>
    fun changeCynoTiaStatusIntent(): Observable<ChangeWhatsNewsStatusUI>
}
