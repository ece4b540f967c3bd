package notifications

import app.model.EstacionarNotifications
import app.notifications2.NotificationsUseCase
import d8.c_2
import ga.k_2

class NotificationsPresenter(private val notificationsInteractor: NotificationsUseCase) :
  c_2<NotificationsView, NotificationsViewState>() {

  override fun f() {
    // Refresh events reload the list, and each relay emission saves the full list that was sent.
    val states = k_2.M(
      h(NotificationsView::refreshEvents).f0 {
        loadNotifications()
      },
      h(NotificationsView::notificationsRelay)
        .f0 { updateNotifications(it) })

    j(
      states
        .v()
        .Q(ja.a_2.a()),
      NotificationsView::renderState
    )
  }

  /**
   * renderState ignores Initial and LoadingNotificationsError, so a failed load leaves the screen
   * unchanged.
   */
  private fun loadNotifications(): k_2<NotificationsViewState> {
    return notificationsInteractor.notifications()
      .j { k_2.K(NotificationsViewState.NotificationsLoaded(it)) }
      .l(NotificationsViewState::class.java)
      .Y(NotificationsViewState.Initial)
      .T { NotificationsViewState.LoadingNotificationsError(it) }
  }

  private fun updateNotifications(notifications: EstacionarNotifications): k_2<NotificationsViewState> {
    return notificationsInteractor.updateNotifications(notifications)
      .j { k_2.K(NotificationsViewState.NotificationsLoaded(it)) }
      .l(NotificationsViewState::class.java)
      .Y(NotificationsViewState.Loading)
      .S { error: Throwable -> errorState(error) }
  }

  /**
   * Reads the stored list again so UpdatingNotificationsError carries values the view can restore.
   */
  private fun errorState(error: Throwable): k_2<NotificationsViewState> {
    return notificationsInteractor.notifications()
      .j {
        k_2.K(
          NotificationsViewState.UpdatingNotificationsError(it, error)
        )
      }
  }
}
