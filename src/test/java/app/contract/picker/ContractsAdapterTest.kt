/*
 * Checks ContractsAdapter's selection and listener reporting, and that the picked contract and
 * SIBS reference models come back equal from a Parcel round trip.
 */
package app.contract.picker

import android.os.Parcel
import android.os.Parcelable
import app.model.TalreZoContract
import app.model.TalreZoSibsReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.pickelement.adapter.PickElementAdapter

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContractsAdapterTest {

    private val first = TalreZoContract(1L, "Rua A", listOf("AA-00-AA"))
    private val second = TalreZoContract(2L, "Rua B", emptyList())

    @Test
    fun pickingAContractReplacesTheSelectionAndReportsIt() {
        val picked = mutableListOf<Parcelable>()
        val adapter = ContractsAdapter()
        adapter.setListener(object : PickElementAdapter.Listener {
            override fun <T : Parcelable> onItemSelected(item: T) {
                picked.add(item)
            }
        })

        // Setting the items together with an initial selection counts both items and selects
        // first, without calling the listener.
        adapter.setItems(first, arrayListOf(first, second))
        assertEquals(2, adapter.itemCount)
        assertEquals(first, adapter.selectedItem)
        assertEquals(emptyList<Parcelable>(), picked)

        // Checking the second contract makes it the selection and reports it to the listener
        // exactly once.
        adapter.onContractCheckedChange(second, true)
        assertEquals(second, adapter.selectedItem)
        assertEquals(listOf<Parcelable>(second), picked)
    }

    @Test
    fun pickedModelsComeBackFromAParcelEqual() {
        assertEquals(second, roundTrip(second, TalreZoContract.CREATOR))
        val reference = TalreZoSibsReference(7L, listOf("AA-00-AA", "BB-11-BB"))
        assertEquals(reference, roundTrip(reference, TalreZoSibsReference.CREATOR))
    }

    private fun <T : Parcelable> roundTrip(item: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Writing leaves the parcel's position at its end, so it must be rewound to zero before
        // the creator reads.
        parcel.setDataPosition(0)
        // The parcel is recycled only after createFromParcel has finished reading it.
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }
}
