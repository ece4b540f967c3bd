package app.ui

import android.app.Activity

/**
 * The monitoring agent's screen hook, called on every activity resume. No such agent is part of
 * the build, so the hook does nothing; screen views go to AnalyticsRepository.trackScreen.
 */
object ScreenTracker {

    fun track(activity: Activity) {}
}
