package geo.api

import app.parking.ParkingFilter
import io.reactivex.Single
import parking.session.SessionGroup

/**
 * Contract API for the location search.
 */
interface LocationSearchApi {
	/**
	 * Search location.
	 */
	fun search(filter: ParkingFilter): Single<SessionGroup>
}
