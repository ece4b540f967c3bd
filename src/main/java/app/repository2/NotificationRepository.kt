/*
 * Turns the parking service API's notification responses into the app's notification entities
 * behind the SessionRepository interface. Each override makes one network call and converts the
 * response inside the Single's map, so the conversion runs only when the Single is subscribed and
 * emits. Every method copies errorCode and errorMessage through unchanged and replaces missing
 * fields with defaults such as 0, "", false, an empty list or the current date. The injected API
 * is the only shared state, so the methods do not depend on each other or on call order.
 */
package app.repository2

import api.client.ParkingServiceApi
import app.contract.ChangeNotificationStatusBody
import app.contract.NotificationDetailBody
import app.repository.SessionRepository
import app.ui.parseIsoDateTime
import app.ui.parseIsoDate
import app.whatsnew.ChangeCynoTiaStatusEntity
import app.whatsnew.UnreadCynoTiaEntity
import app.whatsnew.CynoTiaDetailEntity
import app.whatsnew.CynoTiaEntity
import io.reactivex.Single
import java.util.Date

class NotificationRepository(private val networkRepository: ParkingServiceApi) : SessionRepository {
    /**
     * Emits the unread count, turning a missing total into 0 so callers always get a number
     * alongside the error fields.
     */
    override fun getSettings(): Single<UnreadCynoTiaEntity> {
        return networkRepository.getUnreadNotifications()
            .map {
                UnreadCynoTiaEntity(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    amount = it.totalUnreadNotifications ?: 0
                )
            }
    }

    override fun getCurrentSession(): Single<CynoTiaEntity> {
        return networkRepository.getNotifications()
            .map {
                // A null notifications list gives an empty list. A null element is still mapped
                // rather than skipped, becoming an entry with id 0, userId 0, an empty title and
                // the current time, so the list keeps the response's size.
                val list = it.notifications?.map {
                    // statusId and typeId are converted with toInt before lookup, and a missing
                    // value reaches fromId as null.
                    CynoTiaEntity.Notification(
                        id = it?.notificationId ?: 0,
                        userId = it?.userNotificationId ?: 0,
                        title = it?.title ?: "",
                        status = CynoTiaEntity.Notification.NotificationStatus.fromId(it?.statusId?.toInt()),
                        type = CynoTiaEntity.Notification.NotificationType.fromId(it?.typeId?.toInt()),
                        date = it?.receivedAt?.parseIsoDateTime() ?: Date()
                    )
                } ?: emptyList()
                CynoTiaEntity(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    notificationList = list
                )
            }
    }

    /**
     * Sends one status change covering every id in the list at once. A response without success is
     * reported as false.
     */
    override fun getHistoryPage(
        notificationsUserIds: List<Long>,
        statusId: Int
    ): Single<ChangeCynoTiaStatusEntity> {
        // The request body carries the status as text, so statusId 2 is sent as "2". This local
        // hides the Int parameter for the rest of the method.
        val statusId = statusId.toString()
        return networkRepository.changeNotificationStatus(ChangeNotificationStatusBody(statusId, notificationsUserIds))
            .map {
                ChangeCynoTiaStatusEntity(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    success = it.success ?: false
                )
            }
    }

    override fun getSessionById(id: Int): Single<CynoTiaDetailEntity> {
        return networkRepository.getNotificationDetail(NotificationDetailBody(id))
            .map {
                // notificationId echoes the requested id. date is parsed with parseIsoDateTime and
                // falls back to now; validUntil uses parseIsoDate and stays null when absent.
                CynoTiaDetailEntity(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    id = id,
                    title = it.notificationDetail?.title ?: "",
                    description = it.notificationDetail?.description,
                    date = it.notificationDetail?.date?.parseIsoDateTime() ?: Date(),
                    imageURL = it.notificationDetail?.imageSourceURL ?: "",
                    validate = it.notificationDetail?.validUntil?.parseIsoDate(),
                    location = it.notificationDetail?.location,
                    termsAndConditionsURL = it.notificationDetail?.termsAndConditionsURL,
                    buttonURL = it.notificationDetail?.buttonURL,
                    buttonText = it.notificationDetail?.buttonLabel,
                    footer = it.notificationDetail?.footer
                )
            }
    }
}
