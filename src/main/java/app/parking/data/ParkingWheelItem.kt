package app.parking.data

/**
 * One step of the time wheel: the time bought, the time charged for it and its cost. Durations
 * are in milliseconds.
 */
data class ParkingWheelItem(
    val duration: Long,
    val chargedDuration: Long,
    val cost: Double
)
