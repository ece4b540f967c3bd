package app.module

import dagger.Module
import dagger.Provides
import app.repository2.AnalyticsEventTracker
import tracking.HistoryStore

@Module
class HistoryModule {
    /**
     * Unscoped, so each injection gets a new AnalyticsEventTracker.
     */
    @Provides
    fun provideHistoryStore(): HistoryStore = AnalyticsEventTracker()
}
