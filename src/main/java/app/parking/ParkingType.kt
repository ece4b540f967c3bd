package app.parking

/**
 * The session kind a history filter asks for; ALL asks for every kind.
 */
enum class ParkingType {
    ALL,
    SHORT_DURATION,
    PARKING_PASSES
}
