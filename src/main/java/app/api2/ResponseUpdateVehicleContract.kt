/*
 * Gson-mapped response to a vehicle update, holding the vehicle id and a success flag.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * success is a nullable Boolean, so a missing Success key yields null rather than false.
 */
data class ResponseUpdateVehicleContract(
    @SerializedName("VehicleId")
    val vehicleId: String? = null,
    @SerializedName("Success")
    val success: Boolean? = null
) : BaseResponse() {
    override fun toString(): String = "ResponseUpdateVehicleContract(VehicleId=$vehicleId, Success=$success)"
}
