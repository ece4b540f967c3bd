/*
 * Gson body where only the Int Type is required; the state, the date strings, the plate and the
 * session id all default to null.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class SessionsBody(
    @SerializedName("State") val State: String? = null,
    @SerializedName("StartDate") val StartDate: String? = null,
    @SerializedName("EndDate") val EndDate: String? = null,
    @SerializedName("LicensePlate") val LicensePlate: String? = null,
    @SerializedName("Type") val Type: Int,
    @SerializedName("SessionId") val SessionId: Long? = null
)
