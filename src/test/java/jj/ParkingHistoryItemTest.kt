/*
 * Checks that a ParkingHistoryItem comes back from a Parcel unchanged, including its nullable
 * remaining duration, its enum type and its nested zone. roundTrip writes the item, rewinds the
 * parcel and reads it back through CREATOR.
 */
package jj

import android.os.Parcel
import app.parking.data.ParkingType2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ParkingHistoryItemTest {

    /**
     * Every field is fixed except remaining, so the two items built here differ only in that
     * value.
     */
    private fun item(remaining: Long?) = ParkingHistoryItem(
        ParkingType2.BOOTH, Calendar.getInstance(), Calendar.getInstance(), 1.5,
        Currency.getInstance("EUR"), ParkingZone("Centro", "Z1", "EMEL"), "desc", "AA-00-BB",
        Vehicle(7, "Car", "AA-00-BB", false, true, false), 38.7, -9.1, 3600L, 42L, remaining,
        0L, null, true, 9L, 1800L, "Rua", true, false
    )

    private fun roundTrip(item: ParkingHistoryItem): ParkingHistoryItem {
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // After writing, the position sits at the end of the data, so reading without rewinding
        // would start past it.
        parcel.setDataPosition(0)
        return ParkingHistoryItem.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun parcelKeepsTypeZoneOrderAndNullableDuration() {
        val withoutRemaining = item(null)
        val restored = roundTrip(withoutRemaining)

        // A null remaining duration must come back as null along with every other field.
        assertEquals(withoutRemaining, restored)
        assertEquals(ParkingType2.BOOTH, restored.type)
        assertEquals("Centro", restored.parkingZone.name)
        assertEquals("Z1", restored.parkingZone.zone)

        // Covers the same field when it is not null, with 5000 coming back as 5000.
        assertEquals(5000L, roundTrip(item(5000L)).remainingDuration)
    }
}
