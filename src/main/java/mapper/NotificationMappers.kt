/*
 * Builds the flat What's new list: unread notifications first under one NOT_READ header, then read
 * ones under WEEK, MONTH or PREVIOUSLY headers, each group newest first. The other two functions
 * map a single notification and the detail entity into UI models.
 */
package mapper

import app.ui.isSameMonthDate
import app.ui.isSameWeekDate
import app.whatsnew.CynoTiaDetailEntity
import app.whatsnew.CynoTiaEntity
import app.whatsnew.detail.CynoTiaItem
import app.whatsnew.ui.WhatsNewItem
import java.util.Date

fun CynoTiaEntity.toNotifications(): List<WhatsNewItem> {

    val items = mutableListOf<WhatsNewItem>()

    // The arguments are swapped, so dates sort in descending order; for example, the 5th comes
    // before the 3rd.
    val notReadList = notificationList
        .filter { it.status != CynoTiaEntity.Notification.NotificationStatus.READ }
        .sortedWith { wa, wb ->
            compareValues(wb.date, wa.date)
        }

    val readList = notificationList
        .filter { it.status == CynoTiaEntity.Notification.NotificationStatus.READ }
        .sortedWith { wa, wb ->
            compareValues(wb.date, wa.date)
        }

    val today = Date()

    // The NOT_READ header is left out when there are no unread notifications.
    if (notReadList.isNotEmpty()) {
        items.add(WhatsNewItem.Header(WhatsNewItem.Header.HeaderKind.NOT_READ))
    }

    notReadList.forEach {
        items.add(it.toNotificationItem())
    }

    readList.forEach {
        // The checks run in order, so a date that passes both gets WEEK.
        val headerKind = when {
            isSameWeekDate(it.date, today) -> WhatsNewItem.Header.HeaderKind.WEEK
            isSameMonthDate(it.date, today) -> WhatsNewItem.Header.HeaderKind.MONTH
            else -> WhatsNewItem.Header.HeaderKind.PREVIOUSLY
        }

        // The search covers the whole list, so each header kind is added once, just before the
        // first read item of that kind.
        if (items.firstOrNull { item -> item is WhatsNewItem.Header && item.kind == headerKind } == null) {
            items.add(WhatsNewItem.Header((headerKind)))
        }

        items.add(it.toNotificationItem())
    }

    return items
}

/**
 * Status and type reach the UI enums through their ids, via fromId.
 */
fun CynoTiaEntity.Notification.toNotificationItem() = WhatsNewItem.Notification(
    id = id,
    userId = userId,
    kind = WhatsNewItem.Notification.NotificationKind.fromId(status.id),
    type = WhatsNewItem.Notification.NotificationType.fromId(type.id),
    title = title,
    date = date
)

fun CynoTiaDetailEntity.toNotificationModel() = CynoTiaItem(
    id = id,
    title = title,
    type = WhatsNewItem.Notification.NotificationType.fromId(type.id),
    description = description,
    date = date,
    imageURL = imageURL,
    footer = footer,
    validate = validate,
    location = location,
    termsAndConditionsURL = termsAndConditionsURL,
    buttonURL = buttonURL,
    buttonText = buttonText
)
