package app.api2

import com.google.gson.annotations.SerializedName

/**
 * The error fields every server response carries. Codes -2 and -6 mean the session token was
 * refused.
 */
open class BaseResponse(
    @SerializedName("ErrorCode")
    val errorCode: Int? = null,
    @SerializedName("ErrorMessage")
    val errorMessage: String? = null
) {
    val isParkingNotAllowed: Boolean
        get() = errorCode == -2 || errorCode == -6
}
