/*
 * Supplies one SharedPreferencesStorage as the AppStorage for each module instance. It is cached
 * in a field because the provider carries no Dagger scope, so Dagger would otherwise build a new
 * one on every request.
 */
package app.module

import android.content.Context
import dagger.Module
import dagger.Provides
import ui.AppStorage
import ui.SharedPreferencesStorage

@Module
class HawkRepositoryModule {

    private lateinit var hawkRepository: SharedPreferencesStorage

    // Created on first request and reused afterwards.
    @Provides
    fun provideHawkRepository(context: Context): AppStorage {
        // Once the field is set, the Context passed on later calls is ignored.
        if (!::hawkRepository.isInitialized) {
            hawkRepository = SharedPreferencesStorage(context)
        }
        return hawkRepository
    }
}
