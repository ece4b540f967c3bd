package ui

import app.hawk.model.HawkLogin
import app.model.EstacionarNotifications
import io.reactivex.Completable
import pt.raldalix.domain.model.AppUsage

/**
 * Application storage, persists data on the device.
 */
interface AppStorage {
    /**
     * Returns the current logged in user. The user is required in some API calls
     */
    var userSession: HawkLogin

    /**
     * Returns the current user token for the logged in user. The user is required in some API calls
     */
    val userToken: String

    /**
     * Gets / sets the parking notifications available to the user
     */
    var notifications: EstacionarNotifications

    /**
     * Clears all user information and data.
     */
    fun clearAll()

    /**
     * Returns a completable that saves the given badge when subscribed
     */
    fun saveBadgeAsync(badge: Int): Completable

    /**
     * Time that parking slots were updated from Mapbox.
     */
    var lastUpdatedMapboxParkings: Long

    /**
     * Stores [appUsage] object with usage information of the app (e.g. whether the splash screen has been seen)
     */
    fun setAppUsage(appUsage: AppUsage)
}
