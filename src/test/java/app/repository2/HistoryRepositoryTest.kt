/*
 * Searches session history through HistoryRepository after starting one session directly on the
 * logged-in backend's API. The filter varies only the active flag and the session id.
 */
package app.repository2

import api.client.Backend
import app.contract.ParkingBody
import app.parking.ParkingFilter
import app.parking.ParkingType
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class HistoryRepositoryTest {
    private val backend = Backend().login()

    @After
    fun stop() = backend.stop()

    private fun filter(id: Long?, active: Boolean) = object : ParkingFilter {
        override val vehiclePlate: String? = null
        override val fromDate: Date? = null
        override val toDate: Date? = null
        override val activeSessions = active
        override val parkingType = ParkingType.SHORT_DURATION
        override val parkingHistoryId = id
    }

    @Test
    fun searchFindsTheStartedSession() {
        // Starts a 900_000 ms (15 min) session in zone 1001 without going through any repository.
        // The !! holds only when the server answers with a session id.
        val id = backend.api.parkVehicle(ParkingBody(1001, "Av. da Liberdade", 38.72, -9.14, "AA-00-AA", null, false, 0.4,
            900_000, null, null, "device", "Android 14")).blockingGet().parkingSession!!.toLong()
        val repository = HistoryRepository(backend.api)
        val active = repository.search(filter(null, true)).blockingGet()
        assertEquals(listOf(id), active.sessions.map { it.sessionId })
        assertEquals("AA-00-AA", active.sessions[0].licensePlate)
        // Searching by the id finds the session even with the active flag off.
        assertEquals(id, repository.search(filter(id, false)).blockingGet().sessions.single().sessionId)
        // Without an id, an inactive search finds nothing, because the one session is still
        // active.
        assertEquals(0, repository.search(filter(null, false)).blockingGet().sessions.size)
    }
}
