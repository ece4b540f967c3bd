/*
 * Gson body with a required polygon id plus a nullable plate, session id and coordinates, which
 * default Gson drops when null.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class WheelSettingsBody(
    @SerializedName("PolygonId") val PolygonId: Long,
    @SerializedName("LicensePlate") val LicensePlate: String?,
    @SerializedName("SessionId") val SessionId: Long?,
    @SerializedName("Latitude") val Latitude: Double?,
    @SerializedName("Longitude") val Longitude: Double?
)
