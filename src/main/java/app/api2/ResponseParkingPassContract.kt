/*
 * Gson-mapped response describing one parking pass: its id, start and end times, name and price.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class ResponseParkingPassContract(
    @SerializedName("ParkingPass")
    val parkingPass: Long? = null,
    @SerializedName("PassEndDateTime")
    val passEndDateTime: String? = null,
    @SerializedName("PassStartDateTime")
    val passStartDateTime: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Price")
    val price: Double? = null
) : BaseResponse() {
    /**
     * Prints the pass id and its two times; name and price are not included.
     */
    override fun toString(): String =
        "ResponseParkingPassContract(ParkingPass=$parkingPass, PassEndDateTime=$passEndDateTime" +
            ", PassStartDateTime=$passStartDateTime)"
}
