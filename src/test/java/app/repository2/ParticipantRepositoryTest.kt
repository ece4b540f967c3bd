/*
 * Reads park 501 and service 601 from the logged-in backend through ParticipantRepository. An
 * unknown service id, 999, comes back with error code -15 rather than as a failed Single.
 */
package app.repository2

import api.client.Backend
import app.parking.detail.WelraZoDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ParticipantRepositoryTest {
    private val backend = Backend().login()
    private val repository = ParticipantRepository(backend.api)

    @After
    fun stop() = backend.stop()

    @Test
    fun parkAndServiceDetails() {
        val park = repository.getTripHistory(501).blockingGet()
        assertEquals("Parque Restauradores", park.name)
        assertEquals(WelraZoDetail.WelraZoType.APP, park.type)
        assertEquals(2, park.tariffList.size)
        // Service 601 is the park's first available service, whose details are read next.
        assertEquals(601, park.availableServices[0].id)
        assertEquals("4 postos de 22 kW", repository.getVehicleDetails(601).blockingGet().descriptives)
        assertEquals(-15, repository.getVehicleDetails(999).blockingGet().errorCode)
    }
}
