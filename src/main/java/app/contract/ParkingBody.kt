/*
 * Gson body for a parking call with polygon, address, coordinates, plate, session id, an
 * EndParking flag, cost, duration, optional phone coordinates and the device id and OS.
 */
package app.contract

import com.google.gson.annotations.SerializedName

/**
 * Cost, Duration and EndParking are primitives, so they are always serialized, while nullable
 * fields are skipped by default Gson.
 */
data class ParkingBody(
    @SerializedName("PolygonId") val PolygonId: Long?,
    @SerializedName("Address") val Address: String?,
    @SerializedName("Latitude") val Latitude: Double,
    @SerializedName("Longitude") val Longitude: Double,
    @SerializedName("LicensePlate") val LicensePlate: String?,
    @SerializedName("ParkingSessionId") val ParkingSessionId: Long?,
    @SerializedName("EndParking") val EndParking: Boolean,
    @SerializedName("Cost") val Cost: Double,
    @SerializedName("Duration") val Duration: Long,
    @SerializedName("PhoneLatitude") val PhoneLatitude: Double?,
    @SerializedName("PhoneLongitude") val PhoneLongitude: Double?,
    @SerializedName("DeviceId") val DeviceId: String,
    @SerializedName("DeviceOS") val DeviceOS: String
)
