/*
 * Turns each incoming Firebase message into a high-importance notification that opens
 * SplashActivity when tapped. onMessageReceived takes a fresh id from a process-wide counter and
 * uses it both as the PendingIntent request code and as the notification id. It takes the title
 * and body from the notification payload and falls back to the data map. showNotification then
 * makes sure the channel exists before posting. The channel id used by the builder and the one
 * created in showNotification are both the class's simple name, so they match.
 */
package pt.raldalix.vvestacionar.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.concurrent.atomic.AtomicInteger

import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.splash_screen.SplashActivity


class VVEstacionarFirebaseMessagingService : FirebaseMessagingService() {

    companion object

    /**
     * incrementAndGet runs before the value is returned, so ids start at 2 and never repeat within
     * a process, even with concurrent calls.
     */
    private object NotificationIdGenerator {
        private val idCounter = AtomicInteger(1)
        fun nextId(): Int = idCounter.incrementAndGet()
    }

    override fun onNewToken(value: String) {
        super.onNewToken(value)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // ONE_SHOT lets the intent fire only once, so each notification gets its own (request code
        // = its id). An explicit mutability flag is required when targeting Android 12 and later.
        val notificationId = NotificationIdGenerator.nextId()
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = javaClass.simpleName
        
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notifications)
            .setColor(ContextCompat.getColor(this, R.color.primary))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setGroup("notification")

        val notificationBody = remoteMessage.notification

        // The notification payload wins; without one, the data key "title" is used, and the title
        // is null if both are absent.
        val notificationTitle = notificationBody?.title ?: remoteMessage.data["title"]

        builder.setContentTitle(notificationTitle)

        val notificationMessage = notificationBody?.body ?: remoteMessage.data["body"]

        builder.setContentText(notificationMessage)

        val notification = builder.build()

        showNotification(notification, notificationId)
    }

    /**
     * Creating a channel whose id already exists changes nothing about its importance, so calling
     * this for every message is harmless. The channel must exist on Android O and later, or the
     * notification is not shown.
     */
    private fun showNotification(notification: Notification, id: Int) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.apply {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val nChannel = NotificationChannel(
                    VVEstacionarFirebaseMessagingService::class.java.simpleName,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
                createNotificationChannel(nChannel)
            }
            notify(id, notification)
        }
    }
}
