package app.model

/**
 * The server's id of the parking session it started.
 */
data class ParkingData(val value: String)
