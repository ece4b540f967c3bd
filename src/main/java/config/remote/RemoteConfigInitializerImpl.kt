package config.remote

import app.network2.CredentialsStore
import app.remoteconfig.RemoteConfigRepository
import app.startup2.Initializer
import ga.r_2
import ga.s_2

internal class RemoteConfigInitializerImpl(
    private val apiEnv: CredentialsStore,
    private val remoteConfigRepository: RemoteConfigRepository
) : Initializer {

    override fun initialize(): r_2<Boolean> {
        return r_2.d { emitter -> storeRemoteConfig(emitter) }
    }

    // Hands the values from the remote config to the API environment.
    private fun storeRemoteConfig(emitter: s_2<Boolean>) {
        with(remoteConfigRepository) {
            // Inside with, username, password, sessionToken and deviceId are read from the
            // repository.
            apiEnv.saveCredentials(username, password, sessionToken, deviceId)
        }
        // Reached only after saving returns; if saveCredentials throws, true is never emitted.
        emitter.onSuccess(true)
    }
}
