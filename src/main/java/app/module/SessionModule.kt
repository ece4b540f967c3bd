/*
 * Exposes the object returned by TokenStore.getInstance() as the SessionStore injected into
 * RemoteClientModule and ServiceModule.
 */
package app.module

import api.client.TokenStore
import dagger.Module
import dagger.Provides
import app.network2.SessionStore

@Module
class SessionModule {
    @Provides
    fun provideSession(): SessionStore {
        return TokenStore.getInstance()
    }
}
