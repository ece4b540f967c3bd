/*
 * Implements AppStorage over three stores: ParkingAppPreferences for the login fields, Hawk for
 * notifications, badge and the map-update timestamp, and EncryptedPreferences for the app-usage
 * and map-filter flags. userSession and userToken rebuild a HawkLogin from preferences on every
 * read, and setting userSession writes each field back. Notifications fall back to a built-in
 * default set when nothing is stored. clearAll wipes Hawk and the preferences but carries the
 * notification settings across the wipe. The companion exposes the badge, app usage and map filter
 * to callers that only hold a Context.
 */
package ui

import android.content.Context
import app.hawk.model.HawkLogin
import app.hawk.model.HawkMapFilter
import app.model.EstacionarNotification
import app.model.EstacionarNotificationItem
import app.model.EstacionarNotifications
import app.model.ParkingAction
import app.prefs.ParkingAppPreferences
import app.ui.EncryptedPreferences
import app.parking.data.ParkingType2
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import pt.raldalix.domain.model.AppUsage
import com.orhanobut.hawk.Hawk

/**
 * Shared preference storage for app settings, authentication etc.
 */
class SharedPreferencesStorage(private val context: Context) : AppStorage {

    /**
     * Returned when Hawk holds no notifications; the first entry nests three short-duration EXTEND
     * items, while the booth and parking-pass entries use SEE_DETAILS.
     */
    private val defaultNotifications = EstacionarNotifications(listOf(
            EstacionarNotification(
                    1,
                    true,
                    null,
                    null,
                    listOf(
                            EstacionarNotificationItem(100, ParkingType2.SHORT_DURATION, ParkingAction.EXTEND, true),
                            EstacionarNotificationItem(200, ParkingType2.SHORT_DURATION, ParkingAction.EXTEND, true),
                            EstacionarNotificationItem(300, ParkingType2.SHORT_DURATION, ParkingAction.EXTEND, true)
                    )
            ),
            EstacionarNotification(
                    400,
                    true,
                    ParkingType2.BOOTH,
                    ParkingAction.SEE_DETAILS
            ),
            EstacionarNotification(
                    500,
                    true,
                    ParkingType2.PARKING_PASS,
                    ParkingAction.SEE_DETAILS
            )
    ))

    /**
     * Builds a new HawkLogin from preferences on each call, so nothing is cached here; arguments
     * are positional and must stay in the constructor's order.
     */
    private fun createUserSession(): HawkLogin {
        val preferences = ParkingAppPreferences(context)
        return HawkLogin(
                preferences.getUsername(),
                preferences.getPassword(),
                preferences.getUserToken(),
                preferences.getUserIai(),
                preferences.getClientId(),
                preferences.getMapBoxUrl(),
                preferences.getDarkMapboxUrl(),
                preferences.getUserFullName(),
                preferences.getParkingAccountId(),
                preferences.getFirebaseToken()
        )
    }

    /**
     * Hawk hands back defaultNotifications when the key is absent; the nullable result lets
     * callers apply their own fallback as well.
     */
    private fun readNotifications(): EstacionarNotifications? = Hawk.get(NOTIFICATIONS, defaultNotifications)

    /**
     * Runs on each subscription to the Completable from saveBadgeAsync, writing the badge and then
     * signalling completion.
     */
    private fun writeNotificationBadge(value: Int, emitter: CompletableEmitter) {
        Hawk.put(NOTIFICATION_BADGE, value)
        emitter.onComplete()
    }

    /**
     * A null usage is stored as false, and nothing is written if EncryptedPreferences yields no
     * preferences.
     */
    private fun storeAppUsage(usage: AppUsage?) {
        EncryptedPreferences.getPreferences(context)?.edit()?.putBoolean(APP_USAGE, usage?.hasSeenSplashScreen ?: false)?.apply()
    }

    // Read once on creation; the setter updates the held value and persists it
    override var lastUpdatedMapboxParkings: Long = Hawk.get(LAST_UPDATED_MAPBOX_PARKINGS, 0L)
        set(value) {
            field = value
            storeLastUpdatedMapboxParkings(value)
        }

    /**
     * Counterpart of createUserSession: userAccount is saved as the client id and brokerUserToken
     * as the user token, so a field added to one method must be added to the other.
     */
    private fun storeUserSession(userSession: HawkLogin) {
        val prefs = ParkingAppPreferences(context)
        prefs.setUsername(userSession.username)
        prefs.setPassword(userSession.password)
        prefs.setUserToken(userSession.brokerUserToken)
        prefs.setUserIai(userSession.userIAI)
        prefs.setClientId(userSession.userAccount)
        prefs.setMapBoxUrl(userSession.mapBoxUrl)
        prefs.setDarkMapboxUrl(userSession.darkMapBoxUrl)
        prefs.setUserFullName(userSession.userFullname)
        prefs.setParkingAccountId(userSession.parkingAccountId)
        prefs.setFirebaseToken(userSession.firebaseToken)
    }

    /**
     * Reads the notifications before wiping so they survive it; if the read throws, they are
     * simply lost and the defaults apply afterwards.
     */
    override fun clearAll() {
        val restoredPreferences = try {
            readNotifications()?.copy()
        } catch (ex: Exception) {
            null
        }

        // Removes every Hawk entry, including the badge and map-update timestamp, although
        // lastUpdatedMapboxParkings keeps its in-memory value until set again.
        Hawk.deleteAll()
        // Clear the shared preferences
        ParkingAppPreferences(context).clear()


        // Writes null first, so with no saved copy the getter falls back to defaults; otherwise
        // the saved copy is written back through the notifications setter.
        storeNotifications(null)
        restoredPreferences?.also {
            notifications = it
        }
    }

    private fun storeLastUpdatedMapboxParkings(value: Long) {
        Hawk.put(LAST_UPDATED_MAPBOX_PARKINGS, value)
    }

     /**
      * Key strings are shared by instance and companion accessors; renaming one leaves data
      * already stored under the old key unreachable.
      */
     companion object {
        private const val NOTIFICATIONS = "pt.maksu.vvm.hawk.NOTIFICATIONS"
        private const val NOTIFICATION_BADGE = "pt.maksu.vvm.hawk.NOTIFICATION_BADGE"
        private const val APP_USAGE = "pt.maksu.vvm.hawk.APP_USAGE"
        private const val LAST_UPDATED_MAPBOX_PARKINGS = "pt.maksu.vvm.hawk.LAST_UPDATED_MAPBOX_PARKINGS"
        private const val MAP_FILTER = "pt.maksu.vvm.hawk.MAP_FILTER"

        /**
         * Reads and writes the same Hawk key as saveBadgeAsync, defaulting to 0 when nothing is
         * stored.
         */
        var notificationBadge: Int
            get() {
                return Hawk.get(NOTIFICATION_BADGE, 0)
            }
            set(value) {
                Hawk.put(NOTIFICATION_BADGE, value)
            }


        /**
         * Reads the flag written by setAppUsage; false when unset or when EncryptedPreferences
         * returns null.
         */
        fun getAppUsage(context: Context): AppUsage =
                AppUsage(hasSeenSplashScreen = EncryptedPreferences.getPreferences(context)?.getBoolean(APP_USAGE, false)
                        ?: false)

        /**
         * Defaults to true, so the parking filter stays on until setMapFilter stores false.
         */
        fun getMapFilter(context: Context): HawkMapFilter =
                HawkMapFilter(isParkingFilter = EncryptedPreferences.getPreferences(context)?.getBoolean(MAP_FILTER, true)
                        ?: true)

        /**
         * Nothing is stored if getPreferences returns null.
         */
        fun setMapFilter(mapFilter: HawkMapFilter, context: Context) {
            EncryptedPreferences.getPreferences(context)?.edit()?.putBoolean(MAP_FILTER, mapFilter.isParkingFilter)?.apply()
        }
    }

    private fun storeNotifications(notifications: EstacionarNotifications?) {
        Hawk.put(NOTIFICATIONS, notifications)
    }

    /**
     * Returns the current parking notifications available to the user
     */
    override var notifications: EstacionarNotifications
        get() = readNotifications() ?: defaultNotifications
        set(value) = storeNotifications(value)

    /**
     * Saves the given badge value when the returned completable is subscribed.
     */
    override fun saveBadgeAsync(badge: Int): Completable = Completable.create { writeNotificationBadge(badge, it) }

    /**
     * Stores [appUsage] object with usage information of the app (e.g. whether the splash screen has been seen)
     */
    override fun setAppUsage(appUsage: AppUsage) {
        storeAppUsage(appUsage)
    }

    /**
     * Returns the current user session built from the stored preferences
     */
    override var userSession: HawkLogin
        get() = createUserSession()
        set(value) = storeUserSession(value)

    /**
     * Returns the token associated with the current user
     */
    override val userToken: String
        get() = createUserSession().brokerUserToken
}
