/*
 * Maps a notification item's numeric id to a localized label string, and any id not listed gives
 * an empty label.
 */
package app.notifications

import android.content.Context
import app.model.NotificationItem
import pt.maksu.vvm.R

fun NotificationItem.notificationLabel(context: Context): String {
  return when (id) {
    1 -> context.getString(R.string.parking_ending)
    700 -> context.getString(R.string.news)
    400 -> context.getString(R.string.parking_ended)
    100 -> context.getString(R.string.five_minutes_before)
    200 -> context.getString(R.string.ten_minutes_before)
    300 -> context.getString(R.string.fifteen_minutes_before)
    500 -> context.getString(R.string.pass_ending)
    else -> ""
  }
}
