/*
 * List response of CynoTia notifications that carries the ServiceError code and message, with
 * nested enums that map numeric ids through fromId.
 */
package app.whatsnew

import app.model.ServiceError
import java.util.Date

data class CynoTiaEntity(
    override val errorCode: Int?,
    override val errorMessage: String?,
    /** List of cynotia */
    val notificationList: List<Notification>
) : ServiceError(errorCode, errorMessage) {
    data class Notification(
        val id: Int,
        val userId: Int,
        val title: String,
        val status: NotificationStatus,
        val type: NotificationType,
        val date: Date
    ) {
        enum class NotificationStatus(val id: Int) {
            NEW(1),
            READ(2),
            DELETE(3);

            companion object {
                /**
                 * Searches the entries linearly by id, so a null or unknown id such as 7 yields
                 * NEW instead of failing.
                 */
                fun fromId(id: Int?) = values().firstOrNull { val x = it.id; x == id } ?: NEW
            }
        }

        enum class NotificationType(val id: Int) {
            NEW_FEATURE(1),
            NEW_LOCATION(2),
            PROMOTION(3),
            NEW_PARKING(4);

            companion object {
                /**
                 * Uses the same lookup for types, so fromId(3) gives PROMOTION, while a null or
                 * unmatched id falls back to NEW_FEATURE.
                 */
                fun fromId(id: Int?) = values().firstOrNull { val x = it.id; x == id } ?: NEW_FEATURE
            }
        }
    }
}
