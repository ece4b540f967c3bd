/*
 * States the login presenter emits; only ErrorOnLogin carries data.
 */
package login

sealed class LoginViewState {
    object LoggedOut : LoginViewState()
    object Idle : LoginViewState()
    object LoggedIn : LoginViewState()
    data class ErrorOnLogin(val error: Throwable) : LoginViewState()
}
