/*
 * Wraps a logout error in a LogoutFailed state for onErrorReturn in SessionPresenter.
 */
package app.session

import app.session.SessionViewState.LogoutFailed

internal object LogoutErrorMapper : (Throwable) -> SessionViewState {
    override fun invoke(error: Throwable): SessionViewState {
        return LogoutFailed(error)
    }
}
