/*
 * A single child entry that implements NotificationItem and adds its own checked flag.
 */
package app.model

import app.parking.data.ParkingType2

data class EstacionarNotificationItem(
    override val id: Int,
    override val parkingType: ParkingType2?,
    override val actionType: ParkingAction?,
    val isChecked: Boolean
) : NotificationItem
