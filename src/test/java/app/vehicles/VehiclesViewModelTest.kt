/*
 * Drives a VehiclesViewModel built from an Account's parts through login, listing and vehicle
 * updates. Results are checked against both the interactor's replies and account.store. Each test
 * calls startLogin before anything else. A single UpdateVehicleData carries add, favourite and
 * delete, chosen by its flags, and a null id means a new vehicle.
 */
package app.vehicles

import api.client.Account
import app.errorstate.ErrorStateA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The vehicles interactor: list, add, favourite and delete against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VehiclesViewModelTest {
    private val account = Account()
    /**
     * JUnit creates a new instance for each test, so each test gets its own Account and
     * interactor.
     */
    private val interactor = with(account) { VehiclesViewModel(vehicles, user, auth, sessions, gateway, config) }

    @After
    fun stop() = account.stop()

    /**
     * favourite fills both positions that take it, and the remaining flags stay false.
     */
    private fun update(id: Int?, plate: String, delete: Boolean = false, favourite: Boolean = false) = interactor.updateVehicle(
        UpdateVehicleData(delete, favourite, id, "Mota", plate, false, favourite, false))

    @Test
    fun listAddFavouriteAndDelete() {
        interactor.startLogin(account.credentials()).blockingAwait()
        assertEquals(listOf("AA-00-AA", "11-BB-22"), interactor.getVehicles(false, true, "").blockingGet().map { it.plate })
        val added = update(null, "12-AB-34").blockingGet()
        assertEquals(3, account.store.vehicles.size)
        update(added.id, "12-AB-34", favourite = true).blockingGet()
        assertEquals("12-AB-34", account.store.vehicles.single { it.isFavorite }.plate)
        update(added.id, "12-AB-34", delete = true).blockingGet()
        assertEquals(2, interactor.getVehicles(true, false, "").blockingGet().size)
    }

    @Test
    fun refusedTokenIsRefreshedAndCodesAreTyped() {
        interactor.startLogin(account.credentials()).blockingAwait()
        // Replacing the session token with a value the backend does not recognise makes the next
        // call be refused. The list still arrives with two vehicles only if the interactor obtains
        // a new token and repeats the call.
        account.backend.session.token = "gasto"
        assertEquals(2, interactor.getVehicles(false, true, "").blockingGet().size)
        // AA-00-AA already belongs to the account. Completable.blockingGet returns the error
        // instead of throwing, so its type can be checked.
        assertTrue(update(null, "AA-00-AA").ignoreElement().blockingGet() is ErrorStateA)
    }
}
