/*
 * Gson body holding only the Firebase registration string, sent under FirebaseRegistration.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class LogoutBody(
    @SerializedName("FirebaseRegistration") val firebaseRegistration: String
)
