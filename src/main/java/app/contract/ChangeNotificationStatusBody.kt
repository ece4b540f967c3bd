/*
 * Gson body carrying one status and a list of notification ids.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class ChangeNotificationStatusBody(
    @SerializedName("Status") val status: String?,
    @SerializedName("UserNotificationId") val userNotificationId: List<Long>?
)
