/*
 * Gson body with polygon, plate, cost, charged duration and session id; only PromiseToken defaults
 * to null, so callers may omit it.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class ParkingDurationDetailBody(
    @SerializedName("PolygonId") val PolygonId: Long,
    @SerializedName("LicensePlate") val LicensePlate: String?,
    @SerializedName("PromiseToken") val PromiseToken: String? = null,
    @SerializedName("Cost") val Cost: Double,
    @SerializedName("SessionId") val SessionId: Long?,
    @SerializedName("ChargedDuration") val ChargedDuration: Long
)
