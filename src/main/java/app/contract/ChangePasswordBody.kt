/*
 * Gson body with the old and new password, both non-null strings.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class ChangePasswordBody(
    @SerializedName("OldPassword") val oldPassword: String,
    @SerializedName("NewPassword") val newPassword: String
)
