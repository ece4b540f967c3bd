/*
 * Gson-mapped response for a parking session, with remaining duration and cost.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class ResponseParkingContract(
    @SerializedName("ParkingSession")
    val parkingSession: String? = null,
    @SerializedName("RemainingDuration")
    val remainingDuration: Long? = null,
    @SerializedName("Cost")
    val cost: Double? = null
) : BaseResponse() {
    /**
     * Prints only ParkingSession; remainingDuration and cost do not appear.
     */
    override fun toString(): String = "ResponseParkingContract(ParkingSession=$parkingSession)"
}
