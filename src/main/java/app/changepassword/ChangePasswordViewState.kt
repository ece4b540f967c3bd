/*
 * The three states the presenter emits and renderState draws: loading, success or failure.
 */
package app.changepassword

sealed class ChangePasswordViewState {

  object Loading : ChangePasswordViewState()
  object Success : ChangePasswordViewState()
  data class ChangePasswordError(val error: Throwable) : ChangePasswordViewState()
}
