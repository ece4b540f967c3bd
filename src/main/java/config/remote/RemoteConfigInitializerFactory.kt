/*
 * Creates the startup Initializer that copies remote config values into the credentials store.
 */
package config.remote

import app.network2.CredentialsStore
import app.repository.RemoteConfigRepository
import app.startup2.Initializer

class RemoteConfigInitializerFactory {

    fun createInitializer(
        apiEnv: CredentialsStore,
        remoteConfigRepository: RemoteConfigRepository
    ): Initializer = RemoteConfigInitializerImpl(apiEnv, remoteConfigRepository)
}
