package app.whatsnew.ui

/**
 * A status change asked for the news items with these ids.
 */
data class ChangeWhatsNewsStatusUI(
    val cynoTiaId: List<Long>,
    val status: WhatsNewItem.Notification.NotificationKind
)
