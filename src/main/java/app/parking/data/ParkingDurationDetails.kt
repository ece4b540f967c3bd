/*
 * Pairs two non-null Dates, a zone time and an end time.
 */
package app.parking.data

import java.util.Date

data class ParkingDurationDetails(
        val zoneDateTime: Date,
        val endDateTime: Date
)
