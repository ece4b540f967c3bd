/*
 * Builds the remote-config repository, returning a new RemoteAppSettings on each call.
 */
package app.remoteconfig

import app.repository.RemoteConfigRepository

class AppSettingsFactory {

    fun createAppSettings() : RemoteConfigRepository {
        return RemoteAppSettings()
    }
}
