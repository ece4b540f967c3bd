/*
 * A notification with a checked flag and child items; items default to an empty list.
 */
package app.model

import app.parking.data.ParkingType2

data class EstacionarNotification(
    override val id: Int,
    val isChecked: Boolean,
    override val parkingType: ParkingType2?,
    override val actionType: ParkingAction?,
    val items: List<EstacionarNotificationItem> = emptyList()
) : NotificationItem
