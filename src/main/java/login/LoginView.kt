/*
 * Login screen contract: emits credentials and logout events, renders LoginViewState.
 */
package login

import app.model.LoginCredentials
import app.session.base.StateRenderer
import io.reactivex.Observable

interface LoginView : StateRenderer<LoginViewState> {
    fun loginRequests(): Observable<LoginCredentials>
    fun logoutEvents(): Observable<Unit>
}
