package app.model

import app.parking.ParkingType

/**
 * Parking and action types are nullable, so implementers may leave either unset.
 */
interface NotificationItem {
    val id: Int
    val parkingType: ParkingType?
    val actionType: ParkingAction?
}
