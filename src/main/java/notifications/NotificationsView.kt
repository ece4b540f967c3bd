/*
 * Contract the presenter binds: two intent streams, plus renderState from StateRenderer.
 */
package notifications

import app.model.EstacionarNotifications
import app.session.base.StateRenderer
import io.reactivex.Observable

interface NotificationsView : StateRenderer<NotificationsViewState> {

  fun notificationsRelay(): Observable<EstacionarNotifications>

  fun refreshEvents(): Observable<Unit>
}
