/*
 * An address entry tagged as LOCATION or PARKING, with coordinates that stay null unless supplied.
 */
package app.model

data class AddressBar(
    val id: Int,
    val type: AddressType,
    val hereLocationId: String,
    val address: String,
    val latitude: Double? = null,
    val longitude: Double? = null
) {
    enum class AddressType {
        LOCATION, PARKING
    }
}
