/*
 * Asks the parking service to validate a fixed platform name and version number, keeping only the
 * reply's error code and message.
 */
package app.repository2

import app.errors2.ApiError
import io.reactivex.Single
import api.client.ParkingServiceApi
import jh.StateProvider

class VersionRepositoryImpl(
    private val networkRepository: ParkingServiceApi,
) : StateProvider {
    override fun observeState(): Single<ApiError> =
        networkRepository.validateVersion("Android", 1605)
            .map { ApiError(it.errorCode, it.errorMessage) }
}
