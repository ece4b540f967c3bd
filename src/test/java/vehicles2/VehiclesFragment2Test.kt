/*
 * Opens the vehicles list from MainActivity's drawer and checks each change twice: in the server's
 * store for one account, and in the list once it reloads. openVehicles must run first, because it
 * sets main, which the other helpers and the tests read. Changes are made by clicking views and
 * pressing dialog buttons. app.waitFor is polled until it yields a non-null value, since the list
 * and dialogs appear asynchronously.
 */
package vehicles2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.RunningApp
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity

/** The vehicles list the drawer opens: the account's vehicles, adding, renaming and deleting one, marking a favourite. */
@RunWith(RobolectricTestRunner::class)
class VehiclesFragment2Test {
    private val app = RunningApp()
    /**
     * Set by openVehicles; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @After
    fun stop() = app.stop()

    /** Signs in as Ana and opens Vehicles in the drawer; the list once it shows rows. */
    private fun openVehicles(): RecyclerView {
        main = Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().get()
        // performIdentifierAction fires the Vehicles menu item without opening the drawer.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_vehicles, 0)
        // takeIf makes the wait last until at least one row is laid out; if waitFor gives null,
        // the !! fails the test with a NullPointerException.
        return app.waitFor { main.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.takeIf { it.childCount > 0 } }!!
    }

    /**
     * Only the attached child views are returned, not every adapter item, so these checks rely on
     * all rows fitting on screen.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }
    private fun RecyclerView.plates() = rows().map { it.findViewById<TextView>(R.id.vehiclePlate).text.toString() }

    /** Ana's vehicles on the server: plate to (name, favourite). */
    private fun serverVehicles(): Map<String, Pair<String, Boolean>> {
        // Keyed by plate, so two vehicles with the same plate would collapse into one entry.
        return app.server.store().account("123456789").vehicles().associate { it.plate() to Pair(it.name(), it.favorite()) }
    }

    /** Presses the main button of the app's dialog on screen, once one shows. */
    private fun pressDialogButton() =
        app.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!.findViewById<View>(R.id.primaryButton).performClick()

    @Test
    fun listShowsTheAccountsVehicles() {
        val list = openVehicles()
        assertEquals(listOf("AA-00-AA", "11-BB-22"), list.plates())
        assertEquals(listOf("Carro", "Carrinha"), list.rows().map { it.findViewById<TextView>(R.id.vehicleName).text.toString() })
    }

    @Test
    fun addedVehicleIsOnTheServerAndInTheList() {
        openVehicles()
        main.findViewById<View>(R.id.fragment_vehicles_add_button).performClick()
        val plate = app.waitFor { main.findViewById<TextView>(R.id.vehicle_plate) }!!
        main.findViewById<TextView>(R.id.vehicle_name).text = "Mota"
        plate.text = "12-AB-34"
        main.findViewById<View>(R.id.save_button).performClick()
        // The confirmation's OK goes back to the list, which reloads.
        pressDialogButton()
        assertEquals(Pair("Mota", false), serverVehicles()["12-AB-34"])
        // The list comes back with a new view.
        assertEquals(listOf("AA-00-AA", "11-BB-22", "12-AB-34"), app.waitFor {
            main.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.plates()?.takeIf { it.size == 3 }
        })
    }

    @Test
    fun renamedVehicleIsOnTheServerAndInTheList() {
        // Row 1 is the second vehicle in the list order checked in listShowsTheAccountsVehicles,
        // plate 11-BB-22.
        openVehicles().rows()[1].performClick()
        app.waitFor { main.findViewById<TextView>(R.id.vehicle_name) }!!.text = "Carrinha azul"
        main.findViewById<View>(R.id.save_button).performClick()
        pressDialogButton()
        assertEquals(Pair("Carrinha azul", false), serverVehicles()["11-BB-22"])
        assertEquals(listOf("Carro", "Carrinha azul"), app.waitFor {
            main.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.rows()
                ?.map { it.findViewById<TextView>(R.id.vehicleName).text.toString() }?.takeIf { "Carrinha azul" in it }
        })
    }

    @Test
    fun deletedVehicleLeavesTheServerAndTheList() {
        openVehicles().rows()[1].performClick()
        app.waitFor { main.findViewById<View>(R.id.delete_button) }!!.performClick()
        // Its warning's "Eliminar", then the confirmation's OK.
        pressDialogButton()
        // The second wait picks up the confirmation dialog that replaces the warning.
        pressDialogButton()
        assertEquals(setOf("AA-00-AA"), serverVehicles().keys)
        assertEquals(listOf("AA-00-AA"), app.waitFor {
            main.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.plates()?.takeIf { it.size == 1 }
        })
    }

    @Test
    fun starMakesAVehicleTheFavourite() {
        val list = openVehicles()
        list.rows()[1].findViewById<View>(R.id.vehicleFavoriteIcon).performClick()
        // Waits until the server marks the vehicle as favourite, because the star's request
        // completes asynchronously.
        app.waitFor { serverVehicles()["11-BB-22"]!!.second.takeIf { it } }
        assertEquals(mapOf("AA-00-AA" to false, "11-BB-22" to true), serverVehicles().mapValues { it.value.second })
        // Reuses the same RecyclerView, since starring updates the rows in place rather than
        // replacing the list.
        app.waitFor { list.rows()[1].findViewById<View>(R.id.vehicleFavoriteIcon).isSelected.takeIf { it } }
        assertEquals(listOf(false, true), list.rows().map { it.findViewById<View>(R.id.vehicleFavoriteIcon).isSelected })
    }
}
