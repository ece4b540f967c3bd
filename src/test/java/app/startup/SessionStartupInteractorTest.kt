/*
 * Runs the start-up version check of SessionStartupInteractor against the account's server. State
 * builds up within the test: an accepted version starts cleanly, a raised server version then
 * fails the check, and maintenance mode on top fails it with a MaintenanceException.
 */
package app.startup

import api.client.Account
import app.exception.ApiFailureException
import app.exception.MaintenanceException
import app.repository2.VersionRepositoryImpl
import app.startup2.Initializer
import lorverio.LorveRio
import login.di.LoginSubcomponentFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The version check at start against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionStartupInteractorTest {
    private val account = Account()
    private val startup = with(account) {
        // Initializer, LoginSubcomponentFactory and LorveRio are built by proxy with a handler
        // returning null; only the version repository talks to the server.
        SessionStartupInteractor(proxy(Initializer::class.java) { null }, VersionRepositoryImpl(backend.api),
            proxy(LoginSubcomponentFactory::class.java) { null }, proxy(LorveRio::class.java) { null },
            auth, sessions, user, vehicles, gateway, config)
    }

    @After
    fun stop() = account.stop()

    @Test
    fun versionCheckAtStart() {
        // A null result means start-up reported no error.
        assertEquals(null, startup.startApp().blockingGet())
        val store = account.backend.server.store()
        // Reflection overwrites the server store's private currentVersion int with 1700. The same
        // start-up check then yields an ApiFailureException.
        store.javaClass.getDeclaredField("currentVersion").apply { isAccessible = true }.setInt(store, 1700)
        assertTrue(startup.startApp().blockingGet() is ApiFailureException)
        account.backend.server.setMaintenance(true)
        assertTrue(startup.startApp().blockingGet() is MaintenanceException)
    }
}
