/*
 * Keeps parking reminder alarms in step with the user's saved notification choices and the given
 * parking sessions. Each public operation wraps its work in an RxJava Single or Completable that
 * runs only when subscribed. Most of them read the saved EstacionarNotifications from
 * hawkRepository and narrow them with filterNotifications to the checked items. They then schedule
 * or cancel one broadcast alarm for each pairing of session and notification. Scheduling and
 * cancelling share requestCode and buildIntent, so a given pair always maps to the same
 * PendingIntent identity. purchasePass writes the settings that the later reads pick up.
 */
package app.repository2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.model.EstacionarNotification
import app.model.EstacionarNotifications
import app.model.NotificationItem
import app.model.ParkingAction
import ui.AppStorage
import app.ui.toByteArray
import jj.ParkingHistoryItem
import app.parking.data.ParkingType2
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import mapper.toDomain
import parking.session.repository.ParkingSessionRepository
import pt.raldalix.vvestacionar.broadcast.EstacionarNotificationPublisher
import java.math.BigInteger
import java.util.concurrent.TimeUnit

/**
 * alarmManager may be null; then scheduling and per-item cancelling do nothing, because every such
 * call on it is a safe call.
 */
class NotificationScheduler(
    private val context: Context,
    private val alarmManager: AlarmManager?,
    private val hawkRepository: AppStorage,
) : ParkingSessionRepository {
    /**
     * Emits the stored settings once; if the subscriber has already disposed, nothing is emitted.
     */
    override fun observeParkingStatus(): Single<EstacionarNotifications> {
        return Single.create { emitter ->
            emitNotificationsIfActive(emitter)
        }
    }

    /**
     * Schedules an alarm for every session against the stored checked notifications, then passes
     * the same session list on unchanged as the result.
     */
    override fun filterActiveSessions(activeSessions: List<ParkingHistoryItem>): Single<List<ParkingHistoryItem>> {
        return Single.create<EstacionarNotifications> { emitter ->
            emitNotifications(emitter)
        }.map {
            filterNotifications(it)
        }.flatMap { notifications ->
            scheduleAlarmsSingle(notifications, activeSessions)
        }
    }

    /**
     * Clears reminders in bulk instead of pair by pair; see cancelPublisherAlarm.
     */
    override fun stopAllSessions(): Completable {
        return Completable.create {
            cancelPublisherAlarm(it)
        }
    }

    override fun validateNewSession(
        notifications: List<NotificationItem>,
        activeSessions: List<ParkingHistoryItem>
    ): Completable {
        // Schedules the checked ones among the given notifications, as filterNotifications picks them.
        return Completable.create { emitter ->
            rescheduleAlarms(activeSessions, filterNotifications(EstacionarNotifications(notifications.filterIsInstance<EstacionarNotification>())), emitter)
        }
    }

    /**
     * Mirrors filterActiveSessions: the same pairings of session and checked notification are
     * cancelled instead of scheduled.
     */
    override fun endActiveSessions(sessions: List<ParkingHistoryItem>): Completable {
        return observeParkingStatus().map {
            filterNotifications(it)
        }.flatMapCompletable { notifications ->
            cancelAlarmsCompletable(notifications, sessions)
        }
    }

    /**
     * Only persists the settings; no alarm is added or cancelled here.
     */
    override fun purchasePass(notifications: EstacionarNotifications): Completable {
        return saveNotificationsCompletable(notifications)
    }

    override fun startParking(stoppedSession: ParkingHistoryItem): Single<ParkingHistoryItem> {
        // Cancels the stored checked reminders for this one session. The forEach yields Unit, so
        // the last map restores the session as the result.
        return observeParkingStatus().map {
            filterNotifications(it)
        }.map { notifications ->
            notifications.forEach {
                cancelAlarm(it, stoppedSession)
            }
        }.map {
            stoppedSession
        }
    }
    companion object {
    }

    /**
     * Completes after trying every pair; an empty list on either side cancels nothing and still
     * completes.
     */
    private fun cancelAlarms(
        activeSessions: List<ParkingHistoryItem>,
        notifications: List<NotificationItem>,
        emitter: CompletableEmitter
    ) {
        for (activeSession in activeSessions) {
            for (notification in notifications) {
                cancelAlarm(notification, activeSession)
            }
        }
        emitter.onComplete()
    }

    private fun cancelAlarm(
        notification: NotificationItem,
        stoppedSession: ParkingHistoryItem
    ) {
        val requestCode = requestCode(notification, stoppedSession)

        // Cancelling matches on request code and intent action, not extras, so this must rebuild
        // the same pair that buildPendingIntent produced, which scheduled it while the session was active.
        val intent = buildIntent(notification, stoppedSession.copy(isActive = true))
        // The flags match buildPendingIntent's. FLAG_IMMUTABLE also satisfies Android 12 and
        // later, which require a mutability flag.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager?.cancel(pendingIntent)
    }

    private fun cancelPublisherAlarm(emitter: CompletableEmitter) {
        try {
            val intent = Intent(context.applicationContext, EstacionarNotificationPublisher::class.java)
            val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            // A null alarmManager throws here and lands in the catch below, so completion is still
            // signalled. Every alarm the app sets is a reminder; before Android 14 the system can
            // cancel only one whose request code and action are given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) alarmManager!!.cancelAll() else alarmManager!!.cancel(pi)
        } catch (e: Exception) {
            // Failures while cancelling are ignored
        }
        emitter.onComplete()
    }

    /**
     * A parent entry counts only when it is checked and has a parkingType, but its checked child
     * items are added whatever the parent's state. For example, an unchecked parent with two of
     * three children checked contributes just those two children.
     */
    private fun filterNotifications(notifications: EstacionarNotifications): List<NotificationItem> {
        val notificationItems = mutableListOf<NotificationItem>()
        for (notification in notifications.notifications) {
            if (notification.parkingType != null && notification.isChecked) {
                notificationItems.add(notification)
            }
            val items = notification.items.filter { it.isChecked }
            notificationItems.addAll(items)
        }
        return notificationItems
    }

    /**
     * The whole session is serialised into the extras, so the receiver gets it without a lookup.
     * With a null actionType the intent carries no action at all.
     */
    private fun buildIntent(notification: NotificationItem, stoppedSession: ParkingHistoryItem): Intent {
        return Intent(context.applicationContext, EstacionarNotificationPublisher::class.java).apply {
            putExtra(EstacionarNotificationPublisher.notificationIdKey, notification.id)
            putExtra(
                EstacionarNotificationPublisher.parkingSessionKey,
                stoppedSession.toDomain().toByteArray()
            )
            notification.actionType?.let {
                // An inactive session always gets SEE_DETAILS instead of the reminder's own
                // action.
                action = if (stoppedSession.isActive) it.toString() else ParkingAction.SEE_DETAILS.toString()
            }
        }
    }

    private fun buildPendingIntent(
        notification: NotificationItem,
        stoppedSession: ParkingHistoryItem
    ): PendingIntent {
        val requestCode = requestCode(notification, stoppedSession)
        val intent = buildIntent(notification, stoppedSession)
        return PendingIntent.getBroadcast(
            context.applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    // The lead time before the session end depends on the notification id
    private fun computeTriggerMillis(
        notification: NotificationItem,
        stoppedSession: ParkingHistoryItem
    ): Long {
        // remainingDuration is read as milliseconds from now. -1 stands for "no alarm", since
        // scheduleAlarm skips any value not above zero.
        if (stoppedSession.remainingDuration == null) {
            return -1
        }
        // Example: 30 minutes left is 1,800,000 ms; id 200 gives 1,800,000 − 600,000 = 1,200,000,
        // so the alarm fires in 20 minutes. With id 600 and 2 hours left the result is negative
        // and nothing is set.
        return when (notification.id) {
            100 -> (stoppedSession.remainingDuration.toLong() - TimeUnit.MINUTES.toMillis(5L))
            200 -> (stoppedSession.remainingDuration.toLong() - TimeUnit.MINUTES.toMillis(10L))
            300 -> (stoppedSession.remainingDuration.toLong() - TimeUnit.MINUTES.toMillis(15L))
            400 -> (stoppedSession.remainingDuration.toLong())
            500 -> (stoppedSession.remainingDuration.toLong() - TimeUnit.HOURS.toMillis(1))
            600 -> (stoppedSession.remainingDuration.toLong() - TimeUnit.HOURS.toMillis(24))

            else -> -1
        }
    }

    // Request code is the notification id followed by the session id
    private fun requestCode(
        notification: NotificationItem,
        stoppedSession: ParkingHistoryItem
    ): Int {
        // For notification id 100 and session id 42 the string is "10042", giving 10042.
        // BigInteger.toInt keeps only the low 32 bits, so a concatenation beyond the Int range
        // becomes an unrelated value.
        return BigInteger("${notification.id}${stoppedSession.id}").toInt()
    }

    private fun scheduleAlarm(notification: NotificationItem, stoppedSession: ParkingHistoryItem) {
        // A reminder applies to sessions of its own parking type, while BOOTH reminders apply to
        // every session type.
        if (notification.parkingType == stoppedSession.type || notification.parkingType == ParkingType2.BOOTH) {
            val endTimeMillis = computeTriggerMillis(notification, stoppedSession)

            if (endTimeMillis > 0) {
                val requestCode = requestCode(notification, stoppedSession)
                // RTC_WAKEUP works in wall-clock time, so the offset is added to
                // currentTimeMillis. setExactAndAllowWhileIdle lets the alarm fire even while the
                // device idles.
                val alarmTimeMilis = System.currentTimeMillis() + endTimeMillis
                val pendingIntent = buildPendingIntent(notification, stoppedSession)
                alarmManager?.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    alarmTimeMilis,
                    pendingIntent
                )
            }
        }
    }

    private fun scheduleAlarms(
        activeSessions: List<ParkingHistoryItem>,
        notifications: List<NotificationItem>,
        emitter: SingleEmitter<List<ParkingHistoryItem>>
    ) {
        // Every session is paired with every notification, so 2 sessions and 3 checked items give
        // up to 6 alarms, each with its own request code.
        for (activeSession in activeSessions) {
            for (notification in notifications) {
                scheduleAlarm(notification, activeSession)
            }
        }
        // Emits only after every pair has been attempted, handing back the input list.
        emitter.onSuccess(activeSessions)
    }

    private fun rescheduleAlarms(
        activeSessions: List<ParkingHistoryItem>,
        notifications: List<NotificationItem>,
        emitter: CompletableEmitter
    ) {
        for (activeSession in activeSessions) {
            for (notification in notifications) {
                scheduleAlarm(notification, activeSession)
            }
        }
        // Unlike scheduleAlarms, this skips the completion signal once the subscriber has gone.
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }

    private fun saveNotifications(
        notifications: EstacionarNotifications,
        emitter: CompletableEmitter
    ) {
        // Later reads by observeParkingStatus and filterActiveSessions see this value.
        hawkRepository.notifications = notifications
        emitter.onComplete()
    }

    private fun saveNotificationsCompletable(notifications: EstacionarNotifications): Completable {
        return Completable.create { emitter ->
            saveNotifications(notifications, emitter)
        }
    }

    private fun emitNotifications(emitter: SingleEmitter<EstacionarNotifications>) {
        // Unlike emitNotificationsIfActive, this emits without checking for disposal.
        emitter.onSuccess(hawkRepository.notifications)
    }

    private fun emitNotificationsIfActive(emitter: SingleEmitter<EstacionarNotifications>) {
        if (!emitter.isDisposed) {
            emitter.onSuccess(hawkRepository.notifications)
        }
    }

    private fun scheduleAlarmsSingle(notifications: List<NotificationItem>, activeSessions: List<ParkingHistoryItem>): Single<List<ParkingHistoryItem>> {
        return Single.create { emitter ->
            scheduleAlarms(activeSessions, notifications, emitter)
        }
    }

    private fun cancelAlarmsCompletable(notifications: List<NotificationItem>, activeSessions: List<ParkingHistoryItem>): Completable {
        return Completable.create { emitter ->
            cancelAlarms(activeSessions, notifications, emitter)
        }
    }
}
