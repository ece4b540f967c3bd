/*
 * Detail record for one CynoTia item that carries the ServiceError code and message alongside
 * display fields, with the optional fields nullable.
 */
package app.whatsnew

import app.model.ServiceError
import java.util.Date

data class CynoTiaDetailEntity(
    override val errorCode: Int?,
    override val errorMessage: String?,
    val id: Int,
    val title: String,
    val type: CynoTiaEntity.Notification.NotificationType = CynoTiaEntity.Notification.NotificationType.NEW_FEATURE,
    val description: String?,
    val date: Date,
    val imageURL: String,
    val validate: Date?,
    val location: String?,
    val termsAndConditionsURL: String?,
    val buttonURL: String?,
    val buttonText: String?,
    val footer: String?
) : ServiceError(errorCode, errorMessage)
