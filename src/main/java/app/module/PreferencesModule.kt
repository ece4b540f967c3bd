/*
 * Supplies a new EmptyBaseActivity instance each time one is requested.
 */
package app.module

import app.session.base.EmptyBaseActivity
import dagger.Module
import dagger.Provides

@Module
class PreferencesModule {
    @Provides
    fun providePreferencesStore(): EmptyBaseActivity = EmptyBaseActivity()
}
