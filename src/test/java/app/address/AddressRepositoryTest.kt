/*
 * Runs AddressRepository over a LocationRepository built on Account's geocoding client, store and
 * storage, so every search and lookup goes to the replacement server.
 */
package app.address

import api.client.Account
import app.repository2.LocationRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowGeocoder

/** Address search and lookups through LocationRepository and the HERE hosts of the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AddressRepositoryTest {
    private val account = Account()
    private val addresses = AddressRepository(account.config, LocationRepository(account.backend.geocoding, account.store, account.storage, null))

    @After
    fun stop() = account.stop()

    @Test
    fun searchThenLookUpByIdAndCoordinates() {
        // A two-letter query gives no addresses, while Liberdade gives at least one.
        assertEquals(emptyList<Any>(), addresses.getAddressesFromQuery("Li").blockingGet())
        val found = addresses.getAddressesFromQuery("Liberdade").blockingGet()[0]
        val byId = addresses.getAddressesFromLocationId(found.hereLocationId).blockingGet()
        assertEquals(found.address, byId.address)
        // With Robolectric's Geocoder reported absent, the lookup by coordinates must still return
        // the same HERE location id the search found.
        ShadowGeocoder.setIsPresent(false)
        assertEquals(found.hereLocationId, addresses.getAddressFromCoordinates(byId.latitude!!, byId.longitude!!).blockingGet().hereLocationId)
    }
}
