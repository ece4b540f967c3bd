/*
 * Gson login body with username, password, a system code and a Firebase registration string, all
 * non-null.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class LoginBody(
    @SerializedName("Username") val username: String,
    @SerializedName("Password") val password: String,
    @SerializedName("SystemCode") val systemCode: String,
    @SerializedName("FirebaseRegistration") val firebaseRegistration: String
)
