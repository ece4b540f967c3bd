package app.api2

import com.google.gson.annotations.SerializedName

data class SessionContract(
    @SerializedName("Address")
    val Address: String?,
    @SerializedName("ChargedDuration")
    val ChargedDuration: Long?,
    @SerializedName("Cost")
    val Cost: String?,
    @SerializedName("Duration")
    val Duration: String?,
    @SerializedName("EndDate")
    val EndDate: String?,
    @SerializedName("Latitude")
    val Latitude: Double?,
    @SerializedName("LicensePlate")
    val LicensePlate: String?,
    @SerializedName("Longitude")
    val Longitude: Double?,
    @SerializedName("Operator")
    val Operator: String?,
    @SerializedName("PolygonId")
    val PolygonId: Long?,
    @SerializedName("RemainingDuration")
    val RemainingDuration: Long?,
    @SerializedName("SessionId")
    val SessionId: Long?,
    @SerializedName("StartDate")
    val StartDate: String?,
    @SerializedName("System")
    val System: String?,
    @SerializedName("Type")
    val Type: String?,
    @SerializedName("VehicleName")
    val VehicleName: String?,
    @SerializedName("Description")
    val Description: String?,
    @SerializedName("Zone")
    val Zone: String?,
    @SerializedName("Name")
    val Name: String?,
    @SerializedName("CanBeExtended")
    val CanBeExtended: Boolean?,
    @SerializedName("Status")
    val Status: String?,
    @SerializedName("CanBeRenewed")
    val CanBeRenewed: Boolean?
    )
