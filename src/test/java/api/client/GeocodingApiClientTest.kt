/*
 * Chains the geocoding client's calls against the replacement server, each fed from the one
 * before: a text search, a lookup by the found item's location id, a reverse lookup by that
 * location's coordinates, a route, and a fetch by full URL.
 */
package api.client

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GeocodingApiClientTest {
    private val backend = Backend()
    private val geocoding = backend.geocoding

    @After
    fun stop() = backend.stop()

    @Test
    fun suggestLookupAndRouteThroughTheHereHosts() {
        val item = geocoding.searchAddress("key", "id", "code", "Liberdade").blockingGet().items!![0]
        val found = geocoding.reverseGeocodeByLocation("key", "id", "code", item.locationId!!).blockingGet()
        val location = found.response!!.view!![0].result!![0].location!!
        assertEquals(item.label, location.address!!.label)
        // The reverse lookup by coordinates must lead back to the same location id the search
        // found.
        val near = geocoding.reverseGeocodeByCoordinates("key", "id", "code", location.displayPosition!!.latitude!!, location.displayPosition!!.longitude!!).blockingGet()
        assertEquals(item.locationId, near.response!!.view!![0].result!![0].location!!.locationId)
        val route = geocoding.getRoutes("key", "38.72,-9.14", "38.71,-9.14").blockingGet()
        assertTrue(route.routes!![0]!!.sections!![0]!!.travelSummary!!.length!! > 1000)
        assertTrue(geocoding.getByUrl(backend.server.baseUrl() + "parkings.json").blockingGet().items!!.isNotEmpty())
    }
}
