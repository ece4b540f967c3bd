package notifications

import app.model.EstacionarNotifications
import app.session.base.StateRenderer
import ga.k_2
import sb.w_2

/**
 * Row toggles feed notificationsRelay, and refreshEvents triggers reloads.
 */
interface NotificationsView : StateRenderer<NotificationsViewState> {

  fun notificationsRelay(): k_2<EstacionarNotifications>

  fun refreshEvents(): k_2<w_2>
}
