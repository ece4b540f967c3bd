/*
 * Gson-mapped login response holding the session token, map URLs for light and dark mode, and user
 * and account identifiers.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable and default to null, so callers must handle absent keys.
 */
data class ResponseLoginContract(
    @SerializedName("SessionToken")
    val sessionToken: String? = null,
    @SerializedName("IAI")
    val iai: Long? = null,
    @SerializedName("MabBoxURL")
    val mabBoxURL: String? = null,
    @SerializedName("MabBoxURLDarkMode")
    val mabBoxURLDarkMode: String? = null,
    @SerializedName("UserFullName")
    val userFullName: String? = null,
    @SerializedName("ClientId")
    val clientId: String? = null,
    @SerializedName("ParkingAccountId")
    val parkingAccountId: Int? = null
) : BaseResponse() {
    /**
     * Prints sessionToken under the label UserToken and mabBoxURLDarkMode under DarkMabBoxURL.
     */
    override fun toString(): String =
        "ResponseLoginContract(UserToken=$sessionToken, IAI=$iai, MabBoxURL=$mabBoxURL, DarkMabBoxURL=$mabBoxURLDarkMode" +
            ", UserFullName=$userFullName, ClientId=$clientId, ParkingAccountId=$parkingAccountId)"
}
