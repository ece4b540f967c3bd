package geo.api

import app.search.ParkingFilter
import ga.r_2
import parking.session.SessionGroup

/**
 * Contract API for the location search.
 */
interface LocationSearchApi {
	/**
	 * Search location.
	 */
	fun search(filter: ParkingFilter): r_2<SessionGroup>
}
