/*
 * Converts between the app's location types and those of the Mapbox compat engine. LocationRequest
 * settings are copied into a LocationEngineRequest builder, with the interval as the required
 * argument. An app LocationCallback is wrapped in an engine callback that turns each result into a
 * Location and forwards failures unchanged.
 */
package location

import com.mapbox.common.location.compat.LocationEngineCallback
import com.mapbox.common.location.compat.LocationEngineRequest
import com.mapbox.common.location.compat.LocationEngineResult

object LocationMappers {
    fun toLocation(result: LocationEngineResult): Location =
        Location(result)

    private fun buildEngineRequest(request: LocationRequest): LocationEngineRequest =
        LocationEngineRequest.Builder(request.interval())
            .setFastestInterval(request.fastestInterval())
            .setPriority(request.priority())
            .setDisplacement(request.displacement())
            .setMaxWaitTime(request.maxWaitTime())
            .build()

    /**
     * Each call yields a new object, so two wrappers of the same callback are distinct; a caller
     * that must later remove updates has to keep the first one.
     */
    private fun createCallback(callback: LocationCallback<Location>) =
        object : LocationEngineCallback<LocationEngineResult> {
            override fun onSuccess(result: LocationEngineResult) {
                callback.onSuccess(toLocation(result))
            }

            override fun onFailure(exception: Exception) {
                callback.onFailure(exception)
            }
        }

    fun toEngineCallback(callback: LocationCallback<Location>): LocationEngineCallback<LocationEngineResult> =
        createCallback(callback)

    fun toEngineRequest(request: LocationRequest): LocationEngineRequest =
        buildEngineRequest(request)
}
