package app.webview

import app.config2.RemoteConfigAccess
import app.presenter.BasePresenter

class AppSettingsViewModel(private val settingsInteractor : RemoteConfigAccess): BasePresenter<Any,Any>() {

    /**
     * remoteConfig is read on first access and the same value is reused afterwards.
     */
    private val settings = lazy { settingsInteractor.getRemoteConfig() }

    public val appSettings get() = settings.value

    override fun onDestroy() {}
}
