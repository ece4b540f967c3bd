package app.model

/**
 * Model containing a parking marker
 *
 * @param id Unique id of a parking marker
 * @param description Parking markers description
 * @param latitude Parking markers latitude
 * @param longitude Parking markers longitude
 */
data class MapboxParking(
    val id: Int,
    val description: String,
    val latitude: Double?,
    val longitude: Double?
)
