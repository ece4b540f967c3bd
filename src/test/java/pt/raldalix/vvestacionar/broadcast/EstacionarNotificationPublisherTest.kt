/*
 * Checks the reminders a running session gets once MainActivity shows it. A session is started on
 * the server, the app signs in, and the reminders are listed as ids, each a prefix from 100 to 400
 * followed by the session id. Ringing a reminder by id behaves according to whether the app is in
 * front: it shows a dialog while the activity is showing, and it posts a notification after
 * leave().
 */
package pt.raldalix.vvestacionar.broadcast

import android.app.Notification
import android.app.NotificationManager
import android.widget.FrameLayout
import app.ui.RunningApp
import jj.ParkingHistoryItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.SessionExpiringView
import pt.raldalix.vvestacionar.ui.main.MainActivity

/** A session's reminders, set when the map shows it and rung by the AlarmManager. */
@RunWith(RobolectricTestRunner::class)
class EstacionarNotificationPublisherTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun aReminderShowsItsDialogWithTheAppInFrontAndPostsANotificationBehindIt() {
        // A 60-minute session of ana's AA-00-AA in zone A01, started from another device.
        val id = app.startParking(3_600_000)
        Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup()
        // check fails the test if the wait gives up.
        check(app.waitUntil { app.reminders().isNotEmpty() })
        // A 60-minute session gets four reminders, listed in prefix order.
        assertEquals(listOf("100$id", "200$id", "300$id", "400$id"), app.reminders())

        // With the activity in front, the 200 reminder shows a dialog.
        app.ring("200$id")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<FrameLayout>(R.id.customViewContainer).getChildAt(0) is SessionExpiringView)

        // After leaving, ringing a reminder posts a notification instead.
        app.leave()
        app.ring("100$id")
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val text = shadowOf(manager).allNotifications.single().extras.getString(Notification.EXTRA_TEXT)!!
        // Passing text as the message prints it if the assertion fails. The 100 reminder's text
        // gives five minutes left.
        assertTrue(text, text.startsWith("O estacionamento de AA-00-AA na zona A01") && text.contains("termina dentro de 5 minutos"))
    }

    @Test
    fun eachSessionsReminderOpensItsOwnSession() {
        val first = app.startParking(3_600_000)
        // A second session with another plate. Its id is read from the reply as a Long.
        val second = app.call("Parking", app.token(), """{"PolygonId":1001,"LicensePlate":"11-BB-22","Duration":3600000,"Latitude":38.7195,"Longitude":-9.1452}""")["ParkingSession"].asLong
        Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup()
        // containsAll tolerates the other reminders of both sessions.
        check(app.waitUntil { app.reminders().containsAll(listOf("100$first", "100$second")) })
        app.leave()
        app.ring("100$first")
        app.ring("100$second")
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        for (id in listOf(first, second)) {
            // Each notification is looked up by its session's id, so the ids must fit in an Int.
            val notification = manager.getNotification(id.toInt())
            // The content intent and every action's intent are checked. savedIntent is the intent
            // each PendingIntent carries.
            val opened = (listOf(notification.contentIntent) + notification.actions.map { it.actionIntent })
                .map { shadowOf(it).savedIntent.getParcelableExtra<ParkingHistoryItem>("pt.maksu.vvm.EXTRA_PARKING_SESSION")!!.id }
            // Two equal ids expect one content intent and one action, each opening its own
            // session.
            assertEquals(listOf(id, id), opened)
        }
    }
}
