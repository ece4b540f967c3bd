package app.whatsnew.detail

import app.whatsnew.ui.WhatsNewItem
import java.util.Date

/**
 * One news item as its detail screen shows it.
 */
data class CynoTiaItem(
    val id: Int,
    val title: String,
    val type: WhatsNewItem.Notification.NotificationType,
    val description: String?,
    val date: Date,
    val imageURL: String,
    val footer: String?,
    val validate: Date?,
    val location: String?,
    val termsAndConditionsURL: String?,
    val buttonURL: String?,
    val buttonText: String?
)
