/*
 * Lists the states the register screen can render: idle, proceed with the returned registration
 * data, or a failed request with its error.
 */
package register

import app.model.RegisterData

sealed class RegisterState {
    object Idle : RegisterState()
    data class GoToRegistration(val registerData: RegisterData) : RegisterState()
    data class RegisterError(val error: Throwable) : RegisterState()
}
