/*
 * Builds the ApiProvider that NetworkModule's clients wrap, from the injected CredentialsStore,
 * SessionStore and RemoteConfigRepository plus constant settings.
 */
package app.module

import app.repository.RemoteConfigRepository
import dagger.Module
import dagger.Provides
import app.network.ServiceProvider
import app.network2.ApiProvider
import app.network2.CredentialsStore
import app.network2.SessionStore

@Module
class RemoteClientModule {

    @Provides
    fun provideRemoteClient(
        env: CredentialsStore,
        session: SessionStore,
        remoteConfigRepository: RemoteConfigRepository
    ): ApiProvider {
        // The app version string and the pinCertificates flag are fixed here rather than injected,
        // so changing either means editing this call.
        return ServiceProvider(
            environment = env,
            session = session,
            pinCertificates = false,
            appVersion = "5.1.0",
            remoteConfigRepository = remoteConfigRepository
        )
    }
}
