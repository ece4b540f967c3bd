/*
 * The unread count sits beside the error fields and is null when its key is missing.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class UnreadNotificationsResponse(
    @SerializedName("TotalUnreadNotifications")
    val totalUnreadNotifications: Int? = null
) : BaseResponse()
