/*
 * Immutable request describing one vehicle edit, including whether it deletes, marks favorite or
 * updates.
 */
package app.vehicles

data class UpdateVehicleData(
    val isToDelete: Boolean,
    val isToSetFavorite: Boolean,
    val vehicleId: Int?,
    val vehicleName: String,
    val vehiclePlate: String,
    val isSpecialPlate: Boolean,
    val isFavorite: Boolean,
    val isDeleted: Boolean
)
