/*
 * Wraps a list of EstacionarNotification entries in one object.
 */
package app.model

data class EstacionarNotifications(
    val notifications: List<EstacionarNotification>
)
