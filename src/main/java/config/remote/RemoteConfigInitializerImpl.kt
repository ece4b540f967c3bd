package config.remote

import app.network2.CredentialsStore
import app.repository.RemoteConfigRepository
import app.startup2.Initializer
import io.reactivex.Single
import io.reactivex.SingleEmitter

internal class RemoteConfigInitializerImpl(
    private val apiEnv: CredentialsStore,
    private val remoteConfigRepository: RemoteConfigRepository
) : Initializer {

    override fun initialize(): Single<Boolean> {
        return Single.create { emitter -> storeRemoteConfig(emitter) }
    }

    // Hands the values from the remote config to the API environment.
    private fun storeRemoteConfig(emitter: SingleEmitter<Boolean>) {
        with(remoteConfigRepository) {
            // Inside with, the base URL, basic auth pair and URL validator are read from the
            // repository.
            apiEnv.saveCredentials(getBaseUrl(), getBasicAuthPassword(), getBasicAuthUser(), getUrlValidator())
        }
        // Reached only after saving returns; if saveCredentials throws, true is never emitted.
        emitter.onSuccess(true)
    }
}
