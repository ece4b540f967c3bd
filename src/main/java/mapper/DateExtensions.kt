/*
 * Wraps a Date in a new Calendar that uses the default time zone and locale.
 */
package mapper

import java.util.Calendar
import java.util.Date

fun Date.toCalendar() = Calendar.getInstance().also {
    it.time = this
}
