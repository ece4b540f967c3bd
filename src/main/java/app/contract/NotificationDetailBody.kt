/*
 * Gson body with one nullable Int id; default Gson omits null.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class NotificationDetailBody(
    @SerializedName("NotificationId") val notificationId: Int?
)
