/*
 * Renders one notification row in a full-width constraint layout. setupNotification is the entry
 * point: it sets the title, then calls setStatus, setType and setDate. setStatus styles the row
 * for the notification kind, setType takes the icon and label from the type, and setDate shows the
 * age of the notification relative to the current time.
 */
package whatsnew.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.row_whats_news_notification.view.*
import pt.maksu.vvm.R
import java.util.Date
import app.whatsnew.ui.WhatsNewItem

class NewsNotificationView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.row_whats_news_notification, this)

        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setDate(date: Date) {
        // Each unit is whole-number division of the one before it, so values round down; for
        // example, 5400 seconds ago gives minutes 90, hours 1 and days 0, which selects the hours
        // format with 1.
        val seconds = (Date().time - date.time) / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val weeks = days / 7

        // The largest nonzero unit wins. A date in the future gives negative values, so every
        // check fails and the else branch shows the seconds clamped to 0.
        when {
            weeks > 0 -> tvDate.text = context.getString(R.string.whats_news_week_format, weeks)
            days > 0 -> tvDate.text = context.getString(R.string.whats_news_days_format, days)
            hours > 0 -> tvDate.text = context.getString(R.string.whats_news_hours_format, hours)
            minutes > 0 -> tvDate.text = context.getString(R.string.whats_news_minutes_format, minutes)
            else -> tvDate.text = context.getString(R.string.whats_news_seconds_format, seconds.coerceAtLeast(0))
        }
    }

    /**
     * NEW uses the highlight background with a white separator, and READ uses a white background
     * with the divider color. Any other kind leaves both colors as they already were.
     */
    private fun setStatus(status: WhatsNewItem.Notification.NotificationKind) {
        when (status) {
            WhatsNewItem.Notification.NotificationKind.NEW -> {
                vConstraint.setBackgroundColor(ContextCompat.getColor(context, R.color.whats_news_notification_background))
                vSeparator.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            WhatsNewItem.Notification.NotificationKind.READ -> {
                vConstraint.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                vSeparator.setBackgroundColor(ContextCompat.getColor(context, R.color.divider))
            }
            else -> {}
        }

        // The unseen marker appears only for NEW.
        ivNotSee.visibility = when (status) {
            WhatsNewItem.Notification.NotificationKind.NEW -> View.VISIBLE
            else -> View.GONE
        }

        // llRead is hidden only for READ, so it stays visible for NEW and any other kind.
        llRead.visibility = when (status) {
            WhatsNewItem.Notification.NotificationKind.READ -> View.GONE
            else -> View.VISIBLE
        }
    }

    private fun setType(type: WhatsNewItem.Notification.NotificationType) {
        ivIcon.setImageDrawable(type.icon(context))
        tvType.text = type.label(context)
    }

    fun setupNotification(notification: WhatsNewItem.Notification) {
        tvLabel.text = notification.title

        setStatus(notification.kind)
        setType(notification.type)
        setDate(notification.date)
    }

}
