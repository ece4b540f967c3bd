/*
 * Presenter that sends a password-recovery request for each email the view emits, and streams the
 * outcome to renderState on the main thread. Each request emits Idle, then RecoverPasswordSuccess
 * with that email or RecoverPasswordError. It also exposes the remote configuration.
 */
package app.recovery

import service.AccountService
import app.config2.RemoteConfigAccess
import app.model.AppSettings
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class RecoverPasswordPresenter(
    private val accountInteractor: AccountService,
    private val settingsInteractor: RemoteConfigAccess
) : MviBasePresenter<RecoverPasswordView, RecoverPasswordViewState>() {

    /**
     * Fetched on first access only; later getAccountSettings calls return that same value.
     */
    private val remoteConfig by lazy {
        settingsInteractor.getRemoteConfig()
    }

    /**
     * andThen emits success only after the recovery Completable completes; onErrorReturn turns a
     * failure into a final error state instead of failing the shared intent stream.
     */
    private fun recoverPassword(email: String): Observable<out RecoverPasswordViewState> {
        return accountInteractor.recoverPassword(email)
            .andThen(Observable.just(RecoverPasswordViewState.RecoverPasswordSuccess(email)))
            .ofType(RecoverPasswordViewState::class.java)
            .startWith(RecoverPasswordViewState.RecoverPasswordViewStateIdle)
            .onErrorReturn { RecoverPasswordViewState.RecoverPasswordError(it) }
    }

    /**
     * Because of flatMap, emails emitted close together run concurrently and their states may
     * interleave.
     */
    override fun bindIntents() {
        subscribeViewState(
            intent(RecoverPasswordView::onEmailChanges)
                .flatMap { recoverPassword(it) }
                .share()
                .observeOn(AndroidSchedulers.mainThread()),
            RecoverPasswordView::renderState
        )
    }

    fun getAccountSettings(): AppSettings {
        return remoteConfig
    }
}
