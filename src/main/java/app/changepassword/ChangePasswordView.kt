/*
 * What the presenter needs from its view: a stream of change-password requests and state rendering
 * through StateRenderer.
 */
package app.changepassword

import app.request.ChangePasswordRequest
import app.session.base.StateRenderer

interface ChangePasswordView : StateRenderer<ChangePasswordViewState> {

  fun changePasswordIntents(): io.reactivex.Observable<ChangePasswordRequest>
}
