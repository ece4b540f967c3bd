/*
 * Gson-mapped response returning the email and phone number from the JSON keys Email and
 * PhoneNumber.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class ResponseRegisterNifContract(
    @SerializedName("Email")
    val email: String? = null,
    @SerializedName("PhoneNumber")
    val phoneNumber: String? = null
) : BaseResponse() {
    override fun toString(): String = "ResponseRegisterNifContract(Email=$email, PhoneNumber=$phoneNumber)"
}
