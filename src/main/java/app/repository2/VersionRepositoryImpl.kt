package app.repository2

import app.errors2.ApiError
import ga.r_2
import remote.NetworkRepository
import version.VersionRepository

class VersionRepositoryImpl(
    private val networkRepository: NetworkRepository,
) : VersionRepository {
    override val defaultValues: r_2<ApiError>
        get() = networkRepository.validateVersion("Android", 1605)
            .l { ApiError(it.errorCode, it.errorMessage) }
}
