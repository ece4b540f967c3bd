package app.session

import app.session.base.StateRenderer

/**
 * Each logoutClicks value starts a logout, and each whatsNewClicks value refreshes the unread
 * count.
 */
interface SessionView : StateRenderer<SessionViewState> {
    fun logoutClicks(): ga.k_2<Unit>
    fun whatsNewClicks(): ga.k_2<Unit>
}
