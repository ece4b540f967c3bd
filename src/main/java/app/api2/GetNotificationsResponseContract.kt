/*
 * Models a Gson-parsed list of notification summaries. Each entry has two Int ids and gives status
 * and type both as text and as string ids. The list and every field may be null when its key is
 * absent.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class GetNotificationsResponseContract(
    @SerializedName("Notifications")
    val notifications: List<Notification>?
) : BaseResponse() {

    /**
     * StatusId and TypeId are Strings, while NotificationId and UserNotificationId are Ints.
     */
    data class Notification(
        @SerializedName("NotificationId")
        val notificationId: Int?,
        @SerializedName("ReceivedAt")
        val receivedAt: String?,
        @SerializedName("Status")
        val status: String?,
        @SerializedName("StatusId")
        val statusId: String?,
        @SerializedName("Title")
        val title: String?,
        @SerializedName("Type")
        val type: String?,
        @SerializedName("TypeId")
        val typeId: String?,
        @SerializedName("UserNotificationId")
        val userNotificationId: Int?
    )
}
