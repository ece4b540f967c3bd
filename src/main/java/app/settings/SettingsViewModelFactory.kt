/*
 * Builds a SettingsViewModel around the given RemoteConfigAccess, with no other setup.
 */
package app.settings

import app.config2.RemoteConfigAccess

class SettingsViewModelFactory {

    fun create(settingsInteractor: RemoteConfigAccess): SettingsViewModel {
        return SettingsViewModel(settingsInteractor)
    }
}
