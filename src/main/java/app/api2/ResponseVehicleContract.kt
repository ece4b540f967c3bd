/*
 * Wraps a Gson-parsed vehicle list and exposes it as never null.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class ResponseVehicleContract(
    @SerializedName("Vehicles")
    private val Vehicles: List<Vehicle>?
) : BaseResponse() {
    /**
     * Returns an empty list when the Vehicles key was absent or null.
     */
    fun getVehicles() = Vehicles ?: emptyList()
}
