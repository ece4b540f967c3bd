/*
 * Feeds two push messages to VVEstacionarFirebaseMessagingService and checks that each is posted
 * as a notification that opens SplashActivity. The first message carries its title and body under
 * gcm.notification keys. The second carries them as plain data keys, so both forms are covered.
 */
package pt.raldalix.vvestacionar.services

import android.app.Notification
import android.app.NotificationManager
import androidx.core.os.bundleOf
import app.ui.RunningApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.raldalix.vvestacionar.ui.splash_screen.SplashActivity

/** Push messages from the operator. */
@RunWith(RobolectricTestRunner::class)
class VVEstacionarFirebaseMessagingServiceTest {
    /**
     * A new RunningApp for each test, stopped in stop().
     */
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun eachPushNotificationOpensTheApp() {
        // create() runs the service's onCreate before any message arrives.
        val service = Robolectric.buildService(VVEstacionarFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.notification.title" to "Aviso", "gcm.notification.body" to "Obras na Avenida")))
        service.onMessageReceived(RemoteMessage(bundleOf("title" to "Aviso", "body" to "Nova zona no Chiado")))
        val application = RuntimeEnvironment.getApplication()
        val posted = shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications
        // Notifications are kept in posting order, and each text is the message's body.
        assertEquals(listOf("Obras na Avenida", "Nova zona no Chiado"), posted.map { it.extras.getString(Notification.EXTRA_TEXT) })
        // Tapped one after the other, each opens the app.
        for (notification in posted) {
            // send() fires the PendingIntent. nextStartedActivity removes the recorded start, so
            // each pass sees only its own.
            notification.contentIntent.send()
            assertEquals(SplashActivity::class.java.name, shadowOf(application).nextStartedActivity?.component?.className)
        }
    }
}
