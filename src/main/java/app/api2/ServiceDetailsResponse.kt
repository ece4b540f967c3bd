/*
 * Wraps one park service's details under ServiceDetails, next to BaseResponse's error fields. The
 * whole block is null when that key is absent.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class ServiceDetailsResponse(
    @SerializedName("ServiceDetails")
    val serviceDetails: ServiceDetails? = null
) : BaseResponse() {
    /**
     * Every field is nullable, and Contacts reuses ContactContract with entries that may be null.
     */
    data class ServiceDetails(
        @SerializedName("Name")
        val name: String?,
        @SerializedName("Description")
        val description: String?,
        @SerializedName("Descriptives")
        val descriptives: String?,
        @SerializedName("ImageSourceUrl")
        val imageSourceUrl: String?,
        @SerializedName("Schedule")
        val schedule: String?,
        @SerializedName("WebsiteUrl")
        val websiteUrl: String?,
        @SerializedName("Contacts")
        val contacts: List<ContactContract?>?
    )
}
