/*
 * Gson request body for updating a vehicle. SerializedName fixes each JSON key, and VehicleId is
 * the only nullable field.
 */
package contract

import com.google.gson.annotations.SerializedName

data class UpdateVehicleBodyContract (
    @SerializedName("VehicleId") val VehicleId: String?,
    @SerializedName("Name") val Name: String,
    @SerializedName("LicensePlate") val LicensePlate: String,
    @SerializedName("Nationality") val Nationality: String,
    @SerializedName("ToDelete") val ToDelete: Boolean,
    @SerializedName("IsFavorite") val IsFavorite: Boolean
)
