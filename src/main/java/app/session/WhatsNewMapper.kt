package app.session

import app.session.SessionViewState.BadgeCleared
import ui.SharedPreferencesStorage
import app.whatsnew.UnreadCynoTiaEntity

internal object WhatsNewMapper : (UnreadCynoTiaEntity) -> ga.n_2<out SessionViewState.BadgeCleared> {
    override fun invoke(entity: UnreadCynoTiaEntity): ga.n_2<out SessionViewState.BadgeCleared> {
        // Persists the unread amount, then emits BadgeCleared whatever the amount is, zero
        // included.
        SharedPreferencesStorage.setUnreadCount(entity.amount)
        return ga.k_2.K(BadgeCleared)
    }
}
