/*
 * Wraps an error from the badge stream in a NotificationsBadgeError state for onErrorReturn.
 */
package app.session

import app.session.SessionViewState.NotificationsBadgeError

internal object BadgeErrorMapper : (Throwable) -> SessionViewState {
    override fun invoke(error: Throwable): SessionViewState {
        return NotificationsBadgeError(error)
    }
}
