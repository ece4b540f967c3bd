/*
 * Signs in as bruno, whose plain login answered -4 in AuthRepositoryImplTest. observeState then
 * succeeds with no code, and the same login afterwards answers -3.
 */
package app.repository2

import api.client.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class TermsRepositoryTest {
    private val backend = Backend().login("bruno@example.com", "Parking2!")

    @After
    fun stop() = backend.stop()

    @Test
    fun acceptingTheTermsLeavesOnlyTheMissingParkingAccount() {
        assertEquals(null, TermsRepository(backend.api).observeState().blockingGet().code)
        assertEquals(-3, backend.api.login(app.contract.LoginBody("bruno@example.com", "Parking2!", "", "fcm")).blockingGet().errorCode)
    }
}
