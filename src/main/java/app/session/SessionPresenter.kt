/*
 * Drives the session screen through Mosby MVI. Logout clicks and whats-new clicks from SessionView
 * each start their own stream of SessionViewState, and the merged states reach renderState on the
 * main thread. A logout emits LoggingOut, then LoggedOut once startLogout completes, or
 * LogoutFailed. A badge request emits BadgeUpdated, then BadgeCleared after the unread count is
 * stored, or NotificationsBadgeError. getRouter reads the remote config on its first call and
 * reuses that value afterwards.
 */
package app.session

import session.SessionInteractor
import app.config2.RemoteConfigAccess
import app.session.SessionViewState.BadgeUpdated
import app.session.SessionViewState.LoggedOut
import app.session.SessionViewState.LoggingOut
import app.model.AppSettings
import app.cynotia.CynoTiaInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SessionPresenter(
    private val sessionInteractor: SessionInteractor,
    private val settingsInteractor: RemoteConfigAccess,
    private val cynoTiaInteractor: CynoTiaInteractor
 ): MviBasePresenter<SessionView, SessionViewState>() {

    private val lazyRouter = lazy { settingsInteractor.getRemoteConfig() }

    private fun logoutObservable(): Observable<SessionViewState> {
        return sessionInteractor
                .startLogout()
                .andThen(Observable.just(LoggedOut))
                .cast(SessionViewState::class.java)
                .startWith(LoggingOut)
                .onErrorReturn(LogoutErrorMapper)
    }

    private fun badgeObservable(): Observable<SessionViewState> {
        return cynoTiaInteractor.getAmountUnreadCount()
            .flatMapObservable(WhatsNewMapper)
            .cast(SessionViewState::class.java)
            .startWith(BadgeUpdated)
            .onErrorReturn(BadgeErrorMapper)
    }

    fun getRouter(): AppSettings = lazyRouter.value

    override fun bindIntents() {
        // switchMap disposes a running logout when a new click arrives, so only the states of the
        // latest request are emitted.
        val logout = intent(SessionView::logoutClicks).switchMap { logoutObservable() }
        val badge = intent(SessionView::whatsNewClicks).switchMap { badgeObservable() }
        // distinctUntilChanged drops a state equal to the one before it, so a second LoggingOut
        // that directly follows another is not rendered again.
        return subscribeViewState(Observable.merge(logout, badge)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()),
                SessionView::renderState
        )
    }
}
