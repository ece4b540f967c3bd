package app.api2

import com.google.gson.annotations.SerializedName

/**
 * A vehicle of the account as the server lists it. A missing key leaves its property null.
 */
data class Vehicle(
    @SerializedName("VehicleId")
    val id: Int? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("LicensePlate")
    val licensePlate: String? = null,
    @SerializedName("Country")
    val country: String? = null,
    @SerializedName("IsFavorite")
    val isFavorite: Boolean? = null,
    @SerializedName("IsDeleted")
    val isDeleted: Boolean? = null
)
