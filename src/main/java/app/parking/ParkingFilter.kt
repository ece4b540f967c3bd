package app.parking

import java.util.Date

/**
 * What a parking history search asks for. A parkingHistoryId asks for that one session.
 */
interface ParkingFilter {
    val vehiclePlate: String?
    val fromDate: Date?
    val toDate: Date?
    val activeSessions: Boolean
    val parkingType: ParkingType
    val parkingHistoryId: Long?
}
