/*
 * Logs in through AuthRepositoryImpl against the test Backend. A success carries an account id and
 * no code, while a wrong password answers -1 and bruno's account -4. Setting the session token
 * then lets getUser succeed.
 */
package app.repository2

import api.client.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class AuthRepositoryImplTest {
    private val backend = Backend()
    private val repository = AuthRepositoryImpl(backend.api)

    @After
    fun stop() = backend.stop()

    @Test
    fun loginCarriesTokenAndServerCodes() {
        val ana = repository.login("ana@example.com", "Parking1!", "", "fcm").blockingGet()
        assertNotNull(ana.accountId)
        assertNull(ana.code)
        assertEquals(-1, repository.login("ana@example.com", "errada", "", "fcm").blockingGet().code)
        assertEquals(-4, repository.login("bruno@example.com", "Parking2!", "", "fcm").blockingGet().code)
        // The account id from a successful login serves as the session token for getUser.
        backend.session.token = ana.accountId
        assertNull(repository.getUser("fcm").blockingGet().code)
    }
}
