/*
 * Gson body for a pass request with polygon, address, pass id, plate, an IsSimulate flag,
 * coordinates, optional phone coordinates and device data.
 */
package app.contract

import com.google.gson.annotations.SerializedName

/**
 * Only PhoneLatitude and PhoneLongitude are nullable, so every other field must be supplied.
 */
data class ParkingPassBody(
    @SerializedName("PolygonId") val PolygonId: Long,
    @SerializedName("Address") val Address: String,
    @SerializedName("PassId") val PassId: String,
    @SerializedName("LicensePlate") val LicensePlate: String,
    @SerializedName("IsSimulate") val IsSimulate: Boolean,
    @SerializedName("Latitude") val Latitude: Double,
    @SerializedName("Longitude") val Longitude: Double,
    @SerializedName("PhoneLatitude") val PhoneLatitude: Double?,
    @SerializedName("PhoneLongitude") val PhoneLongitude: Double?,
    @SerializedName("DeviceId") val DeviceId: String,
    @SerializedName("DeviceOS") val DeviceOS: String
)
