/*
 * Carries one nullable Success flag that Gson parses from a response body.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * The flag is null when the Success key is absent or null.
 */
data class ChangeNotificationStatusResponseContract(
    @SerializedName("Success")
    val success: Boolean?
) : BaseResponse()
