/*
 * Turns the consent screen's accept and back intents into view states. Each runs a Completable
 * that emits Close first, then OpenMain or OpenWizard once it completes, or Error if it fails.
 * Both streams merge and render on the main thread.
 */
package binding

import app.config2.RemoteConfigAccess
import app.model.AppSettings
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import service.AccountService
import session.SessionInteractor

/**
 * Accepting sends the consent and then opens the main screen. Going back closes the session and
 * returns to the wizard, as the configure-account screen does.
 */
class GeneralRGPDPresenter(
    private val accountInteractor: AccountService,
    private val sessionInteractor: SessionInteractor,
    private val settingsInteractor: RemoteConfigAccess
) : MviBasePresenter<GeneralRGPDView, GeneralRGPDViewState>() {

    /**
     * Read from remote config on first access, then kept for the presenter's lifetime.
     */
    val appSettings: AppSettings by lazy { settingsInteractor.getRemoteConfig() }

    override fun bindIntents() {
        // switchMap drops the states still pending from an earlier consent request when accept
        // fires again.
        val accepted = intent(GeneralRGPDView::acceptClicks).switchMap { acceptConsent() }
        val declined = intent(GeneralRGPDView::backPressEvents).switchMap { closeSession() }
        subscribeViewState(
            Observable.merge(accepted, declined).observeOn(AndroidSchedulers.mainThread()),
            GeneralRGPDView::showViewState
        )
    }

    /**
     * onErrorReturn sits after startWith, so a failure still shows Close and then Error. The inner
     * stream ends without an error, so the merged view-state stream stays alive.
     */
    private fun acceptConsent(): Observable<GeneralRGPDViewState> =
        accountInteractor.acceptRgpd()
            .andThen(Observable.just<GeneralRGPDViewState>(GeneralRGPDViewState.OpenMain))
            .startWith(GeneralRGPDViewState.Close)
            .onErrorReturn { GeneralRGPDViewState.Error(it) }

    private fun closeSession(): Observable<GeneralRGPDViewState> =
        sessionInteractor.startLogout()
            .andThen(Observable.just<GeneralRGPDViewState>(GeneralRGPDViewState.OpenWizard))
            .startWith(GeneralRGPDViewState.Close)
            .onErrorReturn { GeneralRGPDViewState.Error(it) }
}
