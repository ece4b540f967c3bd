/*
 * Gson body with a type string, polygon, plate and a nullable parking session id.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class PurchaseValidationBody(
    @SerializedName("ParkingSessionId") val parkingSessionId: Long?,
    @SerializedName("Type") val type: String,
    @SerializedName("PolygonId") val polygonId: Long,
    @SerializedName("LicensePlate") val licensePlate: String
)
