/*
 * Presenter that exposes remote config lazily, loading it only on first access.
 */
package app.webview

import app.config2.RemoteConfigAccess
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class AppSettingsViewModel(private val settingsInteractor : RemoteConfigAccess): MviBasePresenter<MvpView, Any>() {

    /**
     * getRemoteConfig is called on the first read of appSettings only, and every later read
     * returns that same cached result.
     */
    private val settings = lazy { settingsInteractor.getRemoteConfig() }

    public val appSettings get() = settings.value

    /**
     * No intents are bound, so appSettings is this presenter's only output.
     */
    override fun bindIntents() {}
}
