/*
 * Contract for a view that renders recovery states and emits the emails to recover.
 */
package app.recovery

import app.session.base.StateRenderer
import io.reactivex.Observable

interface RecoverPasswordView : StateRenderer<RecoverPasswordViewState> {
    fun onEmailChanges(): Observable<String>

}
