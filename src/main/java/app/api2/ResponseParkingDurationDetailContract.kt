/*
 * Gson-mapped response with zone time, end time and duration as strings.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * The duration property is private, so code outside the class cannot read it, though toString
 * still prints it.
 */
data class ResponseParkingDurationDetailContract(
    @SerializedName("ZoneDateTime")
    val zoneDateTime: String? = null,
    @SerializedName("EndDateTime")
    val endDateTime: String? = null,
    @SerializedName("Duration")
    private val duration: String? = null
) : BaseResponse() {
    override fun toString(): String =
        "ResponseParkingDurationDetailContract(ZoneDateTime=$zoneDateTime, EndDateTime=$endDateTime, Duration=$duration)"
}
