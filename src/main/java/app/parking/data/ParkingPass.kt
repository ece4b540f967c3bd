/*
 * Immutable pass with an id, a name and a Double price, compared by value.
 */
package app.parking.data

data class ParkingPass(
    val id: Long,
    val name: String,
    val price: Double
)
