/*
 * Models one session record that Gson parses from a flat JSON object, with each key mapped to a
 * nullable field. Durations come both as numeric Long values and as preformatted strings. Location
 * is a latitude/longitude pair of Doubles.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * Cost, Duration and both dates stay strings, while ChargedDuration and RemainingDuration are
 * Longs, so arithmetic has to use the Long fields.
 */
data class SessionContract(
    @SerializedName("Address")
    val address: String?,
    @SerializedName("ChargedDuration")
    val chargedDuration: Long?,
    @SerializedName("Cost")
    val cost: String?,
    @SerializedName("Duration")
    val duration: String?,
    @SerializedName("EndDate")
    val endDate: String?,
    @SerializedName("Latitude")
    val latitude: Double?,
    @SerializedName("LicensePlate")
    val licensePlate: String?,
    @SerializedName("Longitude")
    val longitude: Double?,
    @SerializedName("Operator")
    val operator: String?,
    @SerializedName("PolygonId")
    val polygonId: Long?,
    @SerializedName("RemainingDuration")
    val remainingDuration: Long?,
    @SerializedName("SessionId")
    val sessionId: Long?,
    @SerializedName("StartDate")
    val startDate: String?,
    @SerializedName("System")
    val system: String?,
    @SerializedName("Type")
    val type: String?,
    @SerializedName("VehicleName")
    val vehicleName: String?,
    @SerializedName("Description")
    val description: String?,
    @SerializedName("Zone")
    val zone: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("CanBeExtended")
    val canBeExtended: Boolean?,
    @SerializedName("Status")
    val status: String?,
    @SerializedName("CanBeRenewed")
    val canBeRenewed: Boolean?
    )
