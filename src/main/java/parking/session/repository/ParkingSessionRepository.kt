/*
 * Declares parking-session operations as RxJava types. Single methods emit one result or an error,
 * and Completable methods signal only completion or failure.
 */
package parking.session.repository

import jj.ParkingHistoryItem
import io.reactivex.Completable
import io.reactivex.Single
import app.model.EstacionarNotifications
import app.model.NotificationItem

interface ParkingSessionRepository {
    fun observeParkingStatus(): Single<EstacionarNotifications>

    fun filterActiveSessions(sessions: List<ParkingHistoryItem>): Single<List<ParkingHistoryItem>>

    fun stopAllSessions(): Completable

    /**
     * Reports its outcome only by completing or failing, with no value, given both the pass
     * notifications and the active sessions.
     */
    fun validateNewSession(
        parkingPassNotifications: List<NotificationItem>,
        activeSessions: List<ParkingHistoryItem>
    ): Completable

    fun endActiveSessions(sessions: List<ParkingHistoryItem>): Completable

    fun purchasePass(notifications: EstacionarNotifications): Completable

    fun startParking(session: ParkingHistoryItem): Single<ParkingHistoryItem>
}
