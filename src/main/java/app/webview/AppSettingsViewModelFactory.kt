/*
 * Creates a new AppSettingsViewModel for the given RemoteConfigAccess on each call.
 */
package app.webview

import app.config2.RemoteConfigAccess

class AppSettingsViewModelFactory {

    fun createViewModel(settingsInteractor: RemoteConfigAccess) : AppSettingsViewModel{
        return AppSettingsViewModel(settingsInteractor)
    }
}
