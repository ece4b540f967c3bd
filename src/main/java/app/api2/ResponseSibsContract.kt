/*
 * Gson-mapped entry pairing a reference with a license plate; ResponseGetSibsContract nests a list
 * of these.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other types here, it does not extend BaseResponse.
 */
data class ResponseSibsContract(
    @SerializedName("Reference")
    val reference: String? = null,
    @SerializedName("LicensePlate")
    val licensePlate: String? = null
) {
    override fun toString(): String = "ResponseSibsContract(Reference=$reference, LicensePlate=$licensePlate)"
}
