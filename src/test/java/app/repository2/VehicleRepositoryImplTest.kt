/*
 * Lists and adds vehicles through VehicleRepositoryImpl on the logged-in backend. Adding a plate
 * again answers -8, a malformed plate answers -9, and the server's list grows by the one vehicle
 * accepted.
 */
package app.repository2

import api.client.Backend
import app.storage.VehicleStore
import app.vehicles.UpdateVehicleData
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class VehicleRepositoryImplTest {
    private val backend = Backend().login()
    /**
     * Every call on the vehicle store returns null.
     */
    private val store = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VehicleStore::class.java)) { _, _, _ -> null } as VehicleStore
    private val repository = VehicleRepositoryImpl(backend.api, store)

    @After
    fun stop() = backend.stop()

    @Test
    fun listAddAndRefuseVehicles() {
        assertEquals(listOf("AA-00-AA", "11-BB-22"), repository.getSettings().blockingGet().vehicles.map { it.plate })
        // Vehicles are added through getVehicleDetails with an UpdateVehicleData holding the
        // plate.
        fun add(plate: String) = repository.getVehicleDetails(UpdateVehicleData(false, false, null, "Mota", plate, false, false, false)).blockingGet()
        assertEquals(null, add("12-AB-34").code)
        assertEquals(-8, add("12-AB-34").code)
        assertEquals(-9, add("1234").code)
        // Two vehicles at first plus the one accepted gives 3.
        assertEquals(3, repository.getSettings().blockingGet().vehicles.size)
    }
}
