/*
 * Models a Gson-parsed reply that wraps one nested detail object whose fields are all nullable
 * Strings. The outer class maps the NotificationDetail key, and the nested class maps each detail
 * key. URLs and dates in it are kept as unparsed text.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class GetNotificationDetailResponseContract(
    @SerializedName("NotificationDetail")
    val notificationDetail: NotificationDetail?
) : BaseResponse() {

    /**
     * Date and ValidUntil stay raw strings, so any formatting or comparison falls to the caller.
     */
    data class NotificationDetail(
        @SerializedName("ButtonLabel")
        val buttonLabel: String?,
        @SerializedName("ButtonURL")
        val buttonURL: String?,
        @SerializedName("Date")
        val date: String?,
        @SerializedName("Description")
        val description: String?,
        @SerializedName("Footer")
        val footer: String?,
        @SerializedName("ImageSourceURL")
        val imageSourceURL: String?,
        @SerializedName("Location")
        val location: String?,
        @SerializedName("TermsAndConditionsURL")
        val termsAndConditionsURL: String?,
        @SerializedName("Title")
        val title: String?,
        @SerializedName("Type")
        val type: String?,
        @SerializedName("ValidUntil")
        val validUntil: String?
    )
}
