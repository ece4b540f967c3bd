package app.request

/**
 * What the change-password form holds when it is submitted.
 */
data class ChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String,
    val newPasswordConfirm: String
)
