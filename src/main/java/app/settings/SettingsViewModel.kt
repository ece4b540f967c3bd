/*
 * Supplies app settings from RemoteConfigAccess. It fetches them once on the first read and keeps
 * them after that, and it handles no view intents.
 */
package app.settings

import app.config2.RemoteConfigAccess
import app.model.AppSettings
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

class SettingsViewModel(private val settingsInteractor: RemoteConfigAccess) : MviBasePresenter<Nothing, Nothing>() {

    private val settingsHolder = lazy {
        settingsInteractor.getRemoteConfig()
    }

    val settings: AppSettings get() = settingsHolder.value

    override fun bindIntents() {
        //noop
    }
}
