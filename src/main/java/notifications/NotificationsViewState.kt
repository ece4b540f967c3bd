/*
 * States passed to renderState: Initial is ignored, Loading calls showParkingWheel, and an update
 * error carries a list fetched again alongside the failure.
 */
package notifications

import app.model.EstacionarNotifications

sealed class NotificationsViewState {

  object Initial : NotificationsViewState()

  object Loading : NotificationsViewState()

  data class NotificationsLoaded(val notifications: EstacionarNotifications) : NotificationsViewState()

  data class UpdatingNotificationsError(
    val previousNotifications: EstacionarNotifications,
    val error: Throwable
  ) : NotificationsViewState()

  data class LoadingNotificationsError(val error: Throwable) : NotificationsViewState()
}
