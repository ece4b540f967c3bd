package app.session

import app.account.SessionInteractor
import app.config2.RemoteConfigAccess
import app.session.SessionViewState.BadgeUpdated
import app.session.SessionViewState.LoggedOut
import app.session.SessionViewState.LoggingOut
import app.model.AppSettings
import app.cynotia.CynoTiaInteractor

class SessionPresenter(
    private val sessionInteractor: SessionInteractor,
    private val settingsInteractor: RemoteConfigAccess,
    private val cynoTiaInteractor: CynoTiaInteractor
 ): d8.c_2<SessionView, SessionViewState>() {

    /**
     * Remote config is fetched on the first getRouter() call and then reused; Kotlin lazy is
     * synchronized by default.
     */
    private val lazyRouter = lazy { settingsInteractor.getRemoteConfig() }

    private fun logoutObservable(): ga.k_2<SessionViewState> {
        // LoggedOut follows startLogout; failures map to LogoutFailed, and LoggingOut is the
        // remaining state.
        return sessionInteractor
                .startLogout()
                .c(ga.k_2.K(LoggedOut))
                .l(SessionViewState::class.java)
                .Y(LoggingOut)
                .T(LogoutErrorMapper)
    }

    private fun badgeObservable(): ga.k_2<SessionViewState> {
        // WhatsNewMapper stores the unread count as a side effect, then reports BadgeCleared.
        return cynoTiaInteractor.getUnreadCynoTia()
            .j(WhatsNewMapper)
            .l(SessionViewState::class.java)
            .Y(BadgeUpdated)
            .T(BadgeErrorMapper)
    }

    fun getRouter(): AppSettings = lazyRouter.value

    override fun f() {
        val logout = h(SessionView::logoutClicks).f0 { logoutObservable() }
        val badge = h(SessionView::whatsNewClicks).f0 { badgeObservable() }
        // Logout and what's-new flows feed one stream into renderState, so either click can update
        // the view.
        return j(ga.k_2.M(logout, badge)
                .v()
                .Q(ja.a_2.a()),
                SessionView::renderState
        )
    }
}
