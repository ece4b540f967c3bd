/*
 * Loads the remote config for the support screen. Each loadSettingsIntent emission starts a stream
 * that emits Loading, then either OnSettingsReceived with the FAQ URL or ErrorLoadingSettings on
 * failure. States reach renderState on the main thread.
 */
package app.support

import app.config2.RemoteConfigAccess
import app.support.SupportViewState.Loading
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SupportPresenter(private val settingsInteractor: RemoteConfigAccess) : MviBasePresenter<SupportView, SupportViewState>() {

    private fun loadSettingsState(): Observable<SupportViewState> {
        return settingsInteractor
                .remoteConfigFlow
                .flatMapObservable(SettingsLoadedMapper)
                .cast(SupportViewState::class.java)
                .startWith(Loading)
                .onErrorReturn(SettingsErrorMapper)
    }

    override fun bindIntents() {
        // switchMap drops an unfinished load when a new intent arrives. distinctUntilChanged then
        // skips an OnSettingsReceived whose Settings2 equals the one before it.
        subscribeViewState(
                intent(SupportView::loadSettingsIntent)
                        .switchMap { loadSettingsState() }
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread()), SupportView::renderState)
    }

}
