/*
 * Checks how ParkingClosedFilter turns the StopParkingData of one stopped session into a history
 * query. The session's type picks the query's parking type, and its id and plate are copied over.
 * The query always asks for closed sessions rather than active ones.
 */
package app.parking3

import app.parking.ParkingType
import app.parking.data.ParkingType2
import app.parking.data.StopParkingData
import jj.ParkingHistoryItem
import jj.ParkingZone
import jj.Vehicle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.Calendar
import java.util.Currency

class ParkingClosedFilterTest {

    /**
     * Only the type varies between filters; in the item's argument list, 42L is what the second
     * test reads back as the history id and "AA-00-BB" as the plate.
     */
    private fun filter(type: ParkingType2) = ParkingClosedFilter(
        StopParkingData(
            ParkingHistoryItem(
                type, Calendar.getInstance(), Calendar.getInstance(), 1.0,
                Currency.getInstance("EUR"), ParkingZone("Centro", "Z1", "EMEL"), "", "AA-00-BB",
                Vehicle(1, "Car", "AA-00-BB", false, false, false), 0.0, 0.0, 60L, 42L, null,
                0L, null, false, 0L, 0L, null, false, false
            ),
            null
        )
    )

    @Test
    fun passesAskForPassesAndEveryOtherKindForShortDuration() {
        assertEquals(ParkingType.PARKING_PASSES, filter(ParkingType2.PARKING_PASS).parkingType)
        assertEquals(ParkingType.SHORT_DURATION, filter(ParkingType2.SHORT_DURATION).parkingType)
        // BOOTH is not a pass, so it maps to SHORT_DURATION like the plain short-duration kind.
        assertEquals(ParkingType.SHORT_DURATION, filter(ParkingType2.BOOTH).parkingType)
    }

    @Test
    fun asksForTheStoppedSessionAmongClosedOnes() {
        val filter = filter(ParkingType2.SHORT_DURATION)

        assertEquals(42L, filter.parkingHistoryId)
        assertEquals("AA-00-BB", filter.vehiclePlate)
        // False, because the stopped session is looked for among the closed ones.
        assertFalse(filter.activeSessions)
    }
}
