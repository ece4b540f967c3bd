/*
 * Binds AnalyticsRepository to a new AnalyticsEventTracker, which needs no dependencies, on each
 * request.
 */
package app.module

import dagger.Module
import dagger.Provides
import app.repository2.AnalyticsEventTracker
import app.analytics.AnalyticsRepository

@Module
class HistoryModule {
    @Provides
    fun provideHistoryStore(): AnalyticsRepository = AnalyticsEventTracker()
}
