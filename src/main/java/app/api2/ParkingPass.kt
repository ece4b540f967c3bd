package app.api2

import com.google.gson.annotations.SerializedName

/**
 * A pass the zone sells. A missing key leaves its property null.
 */
data class ParkingPass(
    @SerializedName("Id")
    val id: Long? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Price")
    val price: Double? = null
)
