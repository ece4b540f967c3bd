/*
 * Sets out the register screen's view side, which supplies entered values and renders
 * RegisterState.
 */
package register

import app.session.base.StateRenderer
import io.reactivex.Observable

interface RegisterView : StateRenderer<RegisterState> {
    fun observeNif(): Observable<String>
}
