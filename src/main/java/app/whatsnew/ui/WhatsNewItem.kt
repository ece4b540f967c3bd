package app.whatsnew.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import pt.maksu.vvm.R
import java.util.Date

/**
 * A row of the news list: a section header or a notification. The item type is the adapter's view
 * type, so each subclass gives one.
 */
sealed class WhatsNewItem(val itemType: ItemType) {

    enum class ItemType {
        HEADER,
        NOTIFICATION
    }

    data class Header(val kind: HeaderKind) : WhatsNewItem(ItemType.HEADER) {

        enum class HeaderKind {
            NOT_READ,
            WEEK,
            MONTH,
            PREVIOUSLY
        }
    }

    data class Notification(
        val id: Int,
        val userId: Int,
        val kind: NotificationKind,
        val type: NotificationType,
        val title: String,
        val date: Date
    ) : WhatsNewItem(ItemType.NOTIFICATION) {

        /**
         * The values are the server's status ids; unknown ids fall back to NEW.
         */
        enum class NotificationKind(val value: Int) {
            NEW(1),
            READ(2),
            DELETE(3);

            companion object {
                fun fromId(id: Int?) = values().firstOrNull { it.value == id } ?: NEW
            }
        }

        /**
         * The ids are the server's type ids; unknown ids fall back to NEW_FEATURE.
         */
        enum class NotificationType(val id: Int, private val iconRes: Int, private val labelRes: Int) {
            NEW_FEATURE(1, R.drawable.ic_info, R.string.news_type_new_feature),
            NEW_LOCATION(2, R.drawable.ic_location_pin_green, R.string.news_type_new_location),
            PROMOTION(3, R.drawable.ic_news_promotion, R.string.news_type_promotion),
            NEW_PARKING(4, R.drawable.ic_parking_green, R.string.news_type_new_parking);

            fun icon(context: Context): Drawable? = ContextCompat.getDrawable(context, iconRes)

            fun label(context: Context): String = context.getString(labelRes)

            companion object {
                fun fromId(id: Int?) = values().firstOrNull { it.id == id } ?: NEW_FEATURE
            }
        }
    }
}
