/*
 * Defines the states SessionPresenter emits. The error classes do not override equals, so
 * distinctUntilChanged drops them only when it sees the same instance again.
 */
package app.session

sealed class SessionViewState {
    object BadgeUpdated: SessionViewState()
    class NotificationsBadgeError(private val error: Throwable): SessionViewState()
    object LoggedOut: SessionViewState()
    object LoggingOut: SessionViewState()
    class LogoutFailed(val error: Throwable): SessionViewState()
    object BadgeCleared : SessionViewState()

}
