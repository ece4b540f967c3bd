package app.model

/**
 * Class containing all the ParkingLocation data
 *
 * @param polygonId A parking location's unique id
 * @param name A parking location's name
 * @param hasPass A value indicating whether the parking location has passes
 * @param parkingAllowed A value indicating whether parking is allowed in the parking location
 * @param coordinates The parking location's polygon coordinates
 */
data class ParkingLocation(
    val polygonId: String,
    val name: String,
    val hasPass: Boolean,
    val parkingAllowed: Boolean,
    val coordinates: Coordinates
)
