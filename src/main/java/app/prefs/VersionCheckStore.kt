/*
 * Records in a private preferences file which entries from RemoteAppSettings' clear-data version
 * list have been handled, stored as a Gson JSON array. markVersionChecked finds the 5.1.0 entry,
 * appends it to the saved list if that list does not already contain it, and reports whether it
 * did. A caller can therefore act only when the call returns true.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.appversion.AppVersionEntry
import app.remoteconfig.RemoteAppSettings
import com.google.gson.Gson

class VersionCheckStore(
    context: Context
) {
    private val preferences: SharedPreferences? = context.getSharedPreferences(
        APP_VERSION_PREFERENCE,
        Context.MODE_PRIVATE
    )

    /**
     * Parsed from JSON on every read, and a missing key gives an empty list.
     */
    private val checkedVersions: List<AppVersionEntry>
        get() {
            val excludeJson = preferences?.getString(CHECKED_VERSIONS, null)

            return if (excludeJson != null) {
                val list = Gson().fromJson(excludeJson, Array<AppVersionEntry>::class.java).toList()
                list
            } else listOf()
        }

    /**
     * Mark app version that were shown as already updated
     *
     * @return Returns true if a update was marked
     */
    fun markVersionChecked(): Boolean {

        // Any exception, from reading remote settings or parsing stored JSON, makes the method
        // return false without saving.
        return try {
            var updateMarked = false

            // Only the entry for version 5.1.0 is tracked
            RemoteAppSettings.getAppVersionsToClearData().firstOrNull {
                it.version == "5.1.0"
            }?.let {

                // Each access to checkedVersions parses the stored JSON again, so the list is
                // parsed twice here.
                if (!checkedVersions.contains(it)) {
                    val excluded = checkedVersions.toMutableList()
                    excluded.add(it)
                    saveCheckedVersions(excluded)
                    updateMarked = true
                }
            }

            updateMarked
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Replaces the whole stored array with the given list.
     */
    private fun saveCheckedVersions(versions: List<AppVersionEntry>) {
        preferences?.edit()
            ?.putString(CHECKED_VERSIONS, Gson().toJson(versions))
            ?.apply()
    }

    companion object {
        private const val APP_VERSION_PREFERENCE = "APP_VERSION_PREFERENCE"
        private const val CHECKED_VERSIONS = "CHECKED_VERSIONS"
    }
}
