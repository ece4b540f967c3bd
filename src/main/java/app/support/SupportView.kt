/*
 * Defines the support screen's contract: one load trigger, plus renderState for the results.
 */
package app.support

import app.session.base.StateRenderer
import io.reactivex.Observable

interface SupportView : StateRenderer<SupportViewState> {
    fun loadSettingsIntent(): Observable<Unit>
}
