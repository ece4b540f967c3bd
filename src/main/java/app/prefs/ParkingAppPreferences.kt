/*
 * Stores the user's credentials, tokens, ids, map style URLs and a pending coordinate pair in a
 * single preferences file that init obtains from EncryptedPreferences. Each setter opens an
 * editor, writes one key and saves with apply, and each getter reads the same key back with a
 * fallback. All access goes through the nullable preferences field with safe calls. The class
 * keeps no other state and needs no call order beyond construction.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.model.Coordinates
import app.ui.EncryptedPreferences

class ParkingAppPreferences(private val context: Context) {

    /**
     * Assigned only in init. If it is null, every setter does nothing and every getter returns its
     * fallback.
     */
    private var preferences: SharedPreferences?

    fun clear() {
        // Removes every key in this file, including credentials and ids. With apply, reads see the
        // cleared state at once while the disk write runs in the background.
        preferences?.edit()
            ?.clear()
            ?.apply()
    }

    fun setUsername(value: String) {
        preferences
            ?.edit()
            ?.putString(KEY_USERNAME, value)
            ?.apply()
    }

    fun getUsername(): String {
        // A missing key and a null preferences object both give an empty string, so callers cannot
        // tell an unset value from a stored empty one.
        return preferences?.getString(KEY_USERNAME, "") ?: ""
    }

    fun setPassword(value: String) {
        preferences?.edit()
            ?.putString(KEY_PASS, value)
            ?.apply()
    }

    fun getPassword(): String {
        return preferences?.getString(KEY_PASS, "") ?: ""
    }

    fun setFirebaseToken(value: String) {
        preferences?.edit()
            ?.putString(KEY_FIREBASE_TOKEN, value)
            ?.apply()
    }

    fun getFirebaseToken(): String {
        return preferences?.getString(KEY_FIREBASE_TOKEN, "") ?: ""
    }

    fun setUserIai(value: String) {
        preferences?.edit()
            ?.putString(KEY_USER_IAI, value)
            ?.apply()
    }

    fun getUserIai(): String {
        return preferences?.getString(KEY_USER_IAI, "") ?: ""
    }

    fun setUserFullName(value: String) {
        preferences?.edit()
            ?.putString(KEY_USER_FULL_NAME, value)
            ?.apply()
    }

    fun getUserFullName(): String {
        return preferences?.getString(KEY_USER_FULL_NAME, "") ?: ""
    }

    fun setUserToken(value: String) {
        preferences?.edit()
            ?.putString(KEY_USER_TOKEN, value)
            ?.apply()
    }

    fun getUserToken(): String {
        return preferences?.getString(KEY_USER_TOKEN, "") ?: ""
    }

    fun setClientId(clientId: Long) {
        preferences?.edit()
            ?.putLong(KEY_CLIENT_ID, clientId)
            ?.apply()
    }

    fun getClientId(): Long {
        // A missing key returns 0, and -1 comes back only when preferences is null.
        return preferences?.getLong(KEY_CLIENT_ID, 0) ?: -1
    }

    fun setParkingAccountId(clientId: Int) {
        preferences?.edit()
            ?.putInt(KEY_PARKING_ACCOUNT_ID, clientId)
            ?.apply()
    }

    fun getParkingAccountId(): Int {
        // Returns -1 both when the key is missing and when preferences is null.
        return preferences?.getInt(KEY_PARKING_ACCOUNT_ID, -1) ?: -1
    }

    fun setMapBoxUrl(value: String) {
        preferences?.edit()
            ?.putString(MAPBOX_URL, value)
            ?.apply()
    }

    fun getMapBoxUrl(): String {
        return preferences?.getString(MAPBOX_URL, "") ?: ""
    }

    fun setDarkMapboxUrl(value: String) {
        preferences?.edit()
            ?.putString(DARK_MAPBOX_URL, value)
            ?.apply()
    }

    fun getDarkMapboxUrl(): String {
        return preferences?.getString(DARK_MAPBOX_URL, "") ?: ""
    }

    fun setCoordinates(coordinates: Coordinates) {

        // Stored as "latitude,longitude"
        val coordssStr = "${coordinates.latitude},${coordinates.longitude}"

        preferences?.edit()
            ?.putString(KEY_LATLON_DYNAMIC_LINK, coordssStr)
            ?.apply()
    }

    /**
     * After this, getCoordinates returns null and hasCoordinates returns false until
     * setCoordinates runs again.
     */
    fun removeCoordinates() {
        preferences?.edit()
            ?.remove(KEY_LATLON_DYNAMIC_LINK)
            ?.apply()
    }

    fun getCoordinates(): Coordinates? {
        val coordssStr =
            preferences?.getString(KEY_LATLON_DYNAMIC_LINK, null)?.split(",") ?: return null

        return Coordinates(coordssStr[0].toDouble(), coordssStr[1].toDouble())
    }

    /**
     * True only when getCoordinates yields a value. Because it parses the stored text, any
     * exception from that parse reaches the caller.
     */
    fun hasCoordinates(): Boolean {
        return getCoordinates()?.let {
            true
        } ?: false
    }

    /**
     * The property has no initializer, so this block is what gives it its value, using the file
     * name passed here.
     */
    init {
        preferences = EncryptedPreferences.getPreferences(context, "vveelc")
    }

    /**
     * Every key shares one long prefix and differs only in its last segment.
     */
    companion object {
        private const val KEY_USERNAME =
            "pt.raldalix.vvestacionar.shared_prefs_helpers.username"
        private const val KEY_PASS =
            "pt.raldalix.vvestacionar.shared_prefs_helpers.password"
        private const val KEY_FIREBASE_TOKEN = "pt.raldalix.vvestacionar.shared_prefs_helpers.firebaseToken"
        private const val KEY_USER_IAI = "pt.raldalix.vvestacionar.shared_prefs_helpers.userIAI"
        private const val KEY_USER_FULL_NAME = "pt.raldalix.vvestacionar.shared_prefs_helpers.userFullName"
        private const val KEY_USER_TOKEN = "pt.raldalix.vvestacionar.shared_prefs_helpers.userToken"
        private const val KEY_CLIENT_ID = "pt.raldalix.vvestacionar.shared_prefs_helpers.clientId"
        private const val KEY_PARKING_ACCOUNT_ID = "pt.raldalix.vvestacionar.shared_prefs_helpers.parkingAccountId"
        private const val KEY_LATLON_DYNAMIC_LINK = "pt.raldalix.vvestacionar.shared_prefs_helpers.latlondynamiclink"

        private const val MAPBOX_URL = "pt.raldalix.vvestacionar.shared_prefs_helpers.mapBoxUrl"
        private const val DARK_MAPBOX_URL = "pt.raldalix.vvestacionar.shared_prefs_helpers.darkMapboxUrl"


    }
}
