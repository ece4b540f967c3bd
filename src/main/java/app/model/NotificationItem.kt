/*
 * Shared contract for notifications: an id plus a nullable parking type and a nullable action.
 */
package app.model

import app.parking.data.ParkingType2

interface NotificationItem {
    val id: Int
    val parkingType: ParkingType2?
    val actionType: ParkingAction?
}
