/*
 * Binds CredentialsStore to ApiEnvironment.default, which RemoteClientModule receives as the
 * environment for its ApiProvider.
 */
package app.module

import api.client.ApiEnvironment
import dagger.Module
import dagger.Provides
import app.network2.CredentialsStore

@Module
class EnvironmentModule {

    @Provides
    fun provideEnvironment(): CredentialsStore = ApiEnvironment.default
}
