package app.repository2

import api.client.ParkingServiceApi
import app.contract.ChangeNotificationStatusBody
import app.contract.NotificationDetailBody
import app.repository.SessionRepository
import app.ui.fromServerFormat
import app.ui.parseIsoDate
import app.whatsnew.ChangeCynoTiaStatusEntity
import app.whatsnew.UnreadCynoTiaEntity
import app.whatsnew.CynoTiaDetailEntity
import app.whatsnew.CynoTiaEntity
import io.reactivex.Single
import java.util.Date

class NotificationRepository(private val networkRepository: ParkingServiceApi) : SessionRepository {
    override fun getSettings(): Single<UnreadCynoTiaEntity> {
        return networkRepository.getUnreadNotifications()
            .map {
                UnreadCynoTiaEntity(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    unreadCount = it.totalUnreadNotifications ?: 0
                )
            }
    }

    /**
     * A missing receivedAt falls back to the current time, so such entries look newly received.
     * Null entries are kept with ids of 0 and an empty title.
     */
    override fun getCurrentSession(): Single<CynoTiaEntity> {
        return networkRepository.getNotifications()
            .map {
                val list = it.notifications?.map {
                    CynoTiaEntity.Notification2(
                        notificationId = it?.notificationId ?: 0,
                        userNotificationId = it?.userNotificationId ?: 0,
                        title = it?.title ?: "",
                        statusId = CynoTiaEntity.Notification2.NotificationStatus.fromId(it?.statusId?.toInt()),
                        typeId = CynoTiaEntity.Notification2.NotificationType.fromId(it?.typeId?.toInt()),
                        date = it?.receivedAt?.fromServerFormat() ?: Date()
                    )
                } ?: emptyList()
                CynoTiaEntity(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    notifications = list
                )
            }
    }

    override fun getHistoryPage(
        notificationsUserIds: List<Long>,
        statusId: Int
    ): Single<ChangeCynoTiaStatusEntity> {
        // The status is sent as a string and shadows the Int parameter from here on.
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
                // notificationId echoes the requested id. date is parsed with fromServerFormat and
                // falls back to now; validUntil uses parseIsoDate and stays null when absent.
                CynoTiaDetailEntity(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    notificationId = id,
                    title = it.notificationDetail?.title ?: "",
                    content = it.notificationDetail?.description,
                    date = it.notificationDetail?.date?.fromServerFormat() ?: Date(),
                    imageSourceUrl = it.notificationDetail?.imageSourceUrl ?: "",
                    validUntil = it.notificationDetail?.validUntil?.parseIsoDate(),
                    address = it.notificationDetail?.location,
                    termsAndConditionsUrl = it.notificationDetail?.termsAndConditionsUrl,
                    secondButtonUrl = it.notificationDetail?.buttonUrl,
                    secondButtonLabel = it.notificationDetail?.buttonLabel,
                    bottomText = it.notificationDetail?.footer
                )
            }
    }
}
