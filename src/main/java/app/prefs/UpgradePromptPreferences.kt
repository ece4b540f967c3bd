/*
 * Limits an upgrade prompt to at most once per calendar day by saving the time of the last prompt
 * in a private preferences file. Callers check shouldPromptUpgrade and call markPrompted after
 * showing the prompt. Without that second call, every check returns true.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar
import java.util.Date

class UpgradePromptPreferences(context: Context) {

    private val preferences: SharedPreferences? = context.getSharedPreferences(
        UPGRADE_APP_PREFERENCE,
        Context.MODE_PRIVATE
    )

    /**
     * 0 means no prompt time was ever saved.
     */
    private val lastPrompted: Long
        get() = preferences?.getLong(LAST_PROMPTED, 0) ?: 0

    fun shouldPromptUpgrade(): Boolean {
        var shouldPrompt = true
        val lastPromptedTime = lastPrompted

        if (lastPromptedTime != 0L) {
            val lastPromptDay = Calendar.getInstance().apply { timeInMillis = lastPromptedTime }

            val today = Calendar.getInstance()

            // Compares calendar year and day of year in the default time zone rather than a
            // 24-hour window, so a prompt at 23:50 still allows another one at 00:10 the next day.
            if (lastPromptDay.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                lastPromptDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
            ) {
                shouldPrompt = false
            }

        }
        return shouldPrompt
    }

    fun markPrompted() {
        preferences?.edit()
            ?.putLong(LAST_PROMPTED, Date().time)
            ?.apply()
    }

    companion object {
        private const val UPGRADE_APP_PREFERENCE = "UPGRADE_APP_PREFERENCE"
        private const val LAST_PROMPTED = "LAST_PROMPTED"
    }
}
