package location

import com.mapbox.common.location.compat.LocationEngineResult

/**
 * A fix delivered by the location engine.
 */
class Location(val result: LocationEngineResult)
