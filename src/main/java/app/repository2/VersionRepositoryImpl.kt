package app.repository2

import app.errors2.ApiError
import io.reactivex.Single
import remote.NetworkRepository
import version.VersionRepository

class VersionRepositoryImpl(
    private val networkRepository: NetworkRepository,
) : VersionRepository {
    override val defaultValues: Single<ApiError>
        get() = networkRepository.validateVersion("Android", 1605)
            .map { ApiError(it.errorCode, it.errorMessage) }
}
