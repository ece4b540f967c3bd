package app.parking.data

/**
 * The kind of a parking session. Parcels store it by name.
 */
enum class ParkingType2 {
    SHORT_DURATION,
    PARKING_PASS,
    BOOTH
}
