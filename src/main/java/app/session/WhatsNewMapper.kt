/*
 * Stores the unread amount in SharedPreferencesStorage.notificationBadge as a side effect, then
 * emits a single BadgeCleared. SessionPresenter applies it through flatMapObservable to each
 * unread-count result.
 */
package app.session

import app.session.SessionViewState.BadgeCleared
import ui.SharedPreferencesStorage
import app.whatsnew.UnreadCynoTiaEntity
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object WhatsNewMapper : (UnreadCynoTiaEntity) -> ObservableSource<out SessionViewState.BadgeCleared> {
    override fun invoke(entity: UnreadCynoTiaEntity): ObservableSource<out SessionViewState.BadgeCleared> {
        SharedPreferencesStorage.notificationBadge = entity.amount
        return Observable.just(BadgeCleared)
    }
}
