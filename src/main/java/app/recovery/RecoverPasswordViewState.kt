/*
 * States of a recovery request: idle, succeeded for the given email, or failed with a Throwable.
 */
package app.recovery

sealed class RecoverPasswordViewState {
    object RecoverPasswordViewStateIdle : RecoverPasswordViewState()
    data class RecoverPasswordSuccess(
        val email: String
    ) : RecoverPasswordViewState()
    data class RecoverPasswordError(
        val error: Throwable
    ) : RecoverPasswordViewState()
}
