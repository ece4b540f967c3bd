/*
 * Checks toNotifications, which turns a CynoTiaEntity's notifications into the flat list the news
 * screen shows. Unread items come first under a NOT_READ header, newest first, and read items
 * follow under one header per age period. labels() reduces each entry to a short string, so a
 * whole ordering can be compared in one assertion.
 */
package mapper

import app.whatsnew.CynoTiaEntity
import app.whatsnew.CynoTiaEntity.Notification.NotificationStatus
import app.whatsnew.CynoTiaEntity.Notification.NotificationType
import app.whatsnew.ui.WhatsNewItem
import app.whatsnew.ui.WhatsNewItem.Header.HeaderKind
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class NotificationMappersTest {

    /**
     * Read once, so every item's date is measured from the same instant.
     */
    private val now = System.currentTimeMillis()

    private fun news(id: Int, status: NotificationStatus, agoMillis: Long) =
        CynoTiaEntity.Notification(id, 100 + id, "n$id", status, NotificationType.PROMOTION, Date(now - agoMillis))

    private fun entity(vararg items: CynoTiaEntity.Notification) = CynoTiaEntity(null, null, items.toList())

    private fun List<WhatsNewItem>.labels() = map {
        when (it) {
            is WhatsNewItem.Header -> it.kind.name
            is WhatsNewItem.Notification -> "${it.id}:${it.kind}"
        }
    }

    @Test
    fun unreadNewestFirstThenReadUnderOneHeaderPerPeriod() {
        // About 730 days, well past a week, so item 4 falls under PREVIOUSLY.
        val twoYears = 2 * 365 * 24 * 3600_000L
        val items = entity(
            news(1, NotificationStatus.NEW, 7_200_000),
            news(2, NotificationStatus.READ, 120_000),
            news(3, NotificationStatus.NEW, 3_600_000),
            news(4, NotificationStatus.READ, twoYears),
            news(5, NotificationStatus.READ, 60_000)
        ).toNotifications()

        // Unread item 3 (1 h ago) comes before item 1 (2 h ago). Read items 5 (1 min) and 2 (2
        // min) go under WEEK, and item 4 (two years) goes under PREVIOUSLY.
        assertEquals(
            listOf("NOT_READ", "3:NEW", "1:NEW", "WEEK", "5:READ", "2:READ", "PREVIOUSLY", "4:READ"),
            items.labels()
        )
        val first = items[1] as WhatsNewItem.Notification
        assertEquals(WhatsNewItem.Notification.NotificationType.PROMOTION, first.type)
        // items[1] is item 3, the first entry after the header. Its userId of 103 shows the field
        // is carried over.
        assertEquals(103, first.userId)
    }

    @Test
    fun noUnreadHeaderWithoutUnreadItems() {
        val items = entity(news(1, NotificationStatus.READ, 60_000)).toNotifications()

        // With no unread item, the list starts directly with the period header.
        assertEquals(listOf(HeaderKind.WEEK.name, "1:READ"), items.labels())
    }
}
