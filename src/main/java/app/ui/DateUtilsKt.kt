/*
 * Date and time helpers for the UI: ISO-style formatting and parsing pinned to UTC,
 * locale-formatted display strings, day boundaries, same-day, week and month checks, and an
 * hours:minutes duration string. Each call builds a fresh SimpleDateFormat, so no formatter state
 * is shared between calls or threads. The nullable Date checks wrap both dates in default-zone
 * Calendars and return false when either is null.
 */
package app.ui

import android.content.Context
import pt.maksu.vvm.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.formatIsoDateTime(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
    // The 'Z' in the pattern is only literal text, so the zone must be set to UTC here for the
    // output to match it.
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.format(this)
}

/**
 * SimpleDateFormat.parse throws ParseException on text that does not match the pattern, instead of
 * returning null.
 */
fun String.parseIsoDateTime(): Date? {
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.parse(this)
}

/**
 * The result is midnight UTC, so in zones west of UTC it reads as the previous evening in local
 * time.
 */
fun String.parseIsoDate(): Date? {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.parse(this)
}

fun Date.formatDate(format: String): String {
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    return sdf.format(this)
}

fun Date.formatDateHeader(context: Context): String {
    return SimpleDateFormat(context.getString(R.string.date_history_header_format), Locale.getDefault())
        .format(this)
}

/**
 * Cuts the locale's abbreviated weekday to at most three characters; shorter abbreviations are
 * returned unchanged.
 */
fun Date.shortDayName(): String {
    val str = formatDate("EEE")
    return if (str.length >= 3) {
        str.substring(0, 3)
    } else {
        str
    }
}

fun Date.startOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this

    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    return calendar.time
}

/**
 * 23:59:59.999 local time, so together with startOfDay it bounds a whole day inclusively.
 */
fun Date.endOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this

    calendar.set(Calendar.HOUR_OF_DAY, 23)
    calendar.set(Calendar.MINUTE, 59)
    calendar.set(Calendar.SECOND, 59)
    calendar.set(Calendar.MILLISECOND, 999)

    return calendar.time
}

fun Calendar.formatCalendarHeader(context: Context): String {
    return SimpleDateFormat(context.getString(R.string.date_history_header_format), Locale.getDefault())
        .format(this.time)
}

fun Calendar.formatDateDmy(): String {
    return SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(this.time)
}

fun Calendar.formatTime(): String {
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    return sdf.format(this.time)
}

fun Calendar.formatRange(end: Calendar): String {
    // On the same day only times are shown, e.g. "09:00 > 17:30"; otherwise both sides also carry
    // dd-MM-yyyy.
    val pattern = if (this.isSameDay(end)) "HH:mm" else "dd-MM-yyyy HH:mm"
    val startString = SimpleDateFormat(pattern, Locale.getDefault()).format(this.time)
    val endString = SimpleDateFormat(pattern, Locale.getDefault()).format(end.time)
    return "$startString > $endString"
}

fun Calendar.isSameDay(cal: Calendar): Boolean {
    return this[Calendar.DAY_OF_YEAR] == cal[Calendar.DAY_OF_YEAR] &&
            this[Calendar.YEAR] == cal[Calendar.YEAR]
}

/**
 * The week start follows the default locale's first day of week, so the result can change with locale.
 */
fun Calendar.isSameWeek(cal: Calendar): Boolean {
    return weekStart(this).isSameDay(weekStart(cal))
}

private fun weekStart(c: Calendar): Calendar {
    val start = c.clone() as Calendar
    // Steps back to the week's first day: with Monday (2) first and a Sunday (1) date, (1 - 2 + 7)
    // % 7 = 6 days back. The + 7 keeps the value non-negative, and the clone leaves the caller's
    // calendar unchanged.
    start.add(Calendar.DAY_OF_MONTH, -((start[Calendar.DAY_OF_WEEK] - start.firstDayOfWeek + 7) % 7))
    return start
}

fun Calendar.isSameMonth(cal: Calendar): Boolean {
    return this[Calendar.MONTH] == cal[Calendar.MONTH] &&
            this[Calendar.YEAR] == cal[Calendar.YEAR]
}

fun isSameDate(date1: Date?, date2: Date?): Boolean {
    return if (date1 != null && date2 != null) {
        val cal1 = Calendar.getInstance().apply { time = date1 }
        val cal2 = Calendar.getInstance().apply { time = date2 }
        cal1.isSameDay(cal2)
    } else {
        false
    }
}

fun isSameWeekDate(date1: Date?, date2: Date?): Boolean {
    return if (date1 != null && date2 != null) {
        val cal1 = Calendar.getInstance().apply { time = date1 }
        val cal2 = Calendar.getInstance().apply { time = date2 }
        cal1.isSameWeek(cal2)
    } else {
        false
    }
}

fun isSameMonthDate(date1: Date?, date2: Date?): Boolean {
    return if (date1 != null && date2 != null) {
        val cal1 = Calendar.getInstance().apply { time = date1 }
        val cal2 = Calendar.getInstance().apply { time = date2 }
        cal1.isSameMonth(cal2)
    } else {
        false
    }
}

/**
 * Example: 5,430,000 ms gives 1 hour and 90 % 60 = 30 minutes, so "01:30"; the "00" pattern pads
 * but does not cap, so 100 hours prints as 100.
 */
fun formatDuration(millis: Long): String {
    val hours = millis.toHours()
    val minutes = millis.minuteOfHour()
    val formatter = DecimalFormat("00")
    formatter.roundingMode = RoundingMode.DOWN
    return String.format(Locale.getDefault(), "%s:%s", formatter.format(hours), formatter.format(minutes))
}

/**
 * Integer division drops partial units instead of rounding them.
 */
fun Long.toHours() = this / 3600000
fun Long.minuteOfHour() = (this / 60000) % 60
fun Long.secondOfMinute() = (this / 1000) % 60
