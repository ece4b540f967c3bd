/*
 * Builds a NotificationsPresenter around the given NotificationsUseCase.
 */
package notifications

import app.notifications2.NotificationsUseCase

class NotificationsPresenterFactory {
  fun createPresenter(interactor: NotificationsUseCase): NotificationsPresenter {
    return NotificationsPresenter(interactor)
  }
}
