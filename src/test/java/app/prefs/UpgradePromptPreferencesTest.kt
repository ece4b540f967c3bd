/*
 * Checks that the once-a-day upgrade prompt is remembered in shared preferences. Each check builds
 * a new UpgradePromptPreferences over the same application context, so only stored state carries
 * over. A prompt is due at first, is not due after markPrompted, and is due again when the stored
 * last-prompt time is a day old.
 */
package app.prefs

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UpgradePromptPreferencesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun promptsOnceADayAndRemembersItAcrossInstances() {
        assertTrue(UpgradePromptPreferences(context).shouldPromptUpgrade())

        UpgradePromptPreferences(context).markPrompted()

        assertFalse(UpgradePromptPreferences(context).shouldPromptUpgrade())
    }

    @Test
    fun promptsAgainOnALaterDay() {
        // 24L * 60 * 60 * 1000 is 86_400_000 ms, one day before now; the L keeps the product in
        // Long.
        val yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000
        // Writes straight to the preference file and key the class reads. commit is synchronous,
        // so the value is stored before the check.
        context.getSharedPreferences("UPGRADE_APP_PREFERENCE", Context.MODE_PRIVATE)
            .edit().putLong("LAST_PROMPTED", yesterday).commit()

        assertTrue(UpgradePromptPreferences(context).shouldPromptUpgrade())
    }
}
