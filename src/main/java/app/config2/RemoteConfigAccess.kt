package app.config2

import app.repository.RemoteConfigRepository

/**
 * Thin pass-through to RemoteConfigRepository. Every call goes straight to the repository without
 * caching or adding logic.
 */
class RemoteConfigAccess(
    private val remoteConfigRepository: RemoteConfigRepository
) {

    fun isConfigReady() = remoteConfigRepository.isConfigReady()

    fun getRemoteConfig() = remoteConfigRepository.getRemoteConfig()

    fun getRemoteConfigFlow() =  remoteConfigRepository.getRemoteConfigFlow()

    fun getAccountData() = remoteConfigRepository.getAccountData()

    fun getRemoteString() = remoteConfigRepository.getRemoteString()
}
