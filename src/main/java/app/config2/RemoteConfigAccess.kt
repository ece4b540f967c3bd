/*
 * Forwards every call to RemoteConfigRepository and returns its result unchanged. The two
 * properties are custom getters, so each read calls the repository again rather than keeping a
 * value.
 */
package app.config2

import app.repository.RemoteConfigRepository

class RemoteConfigAccess(
    private val remoteConfigRepository: RemoteConfigRepository
) {

    fun isConfigReady() = remoteConfigRepository.isWelrazoState()

    fun getRemoteConfig() = remoteConfigRepository.getAppSettings()

    val remoteConfigFlow get() = remoteConfigRepository.getAppSettingsSingle()

    fun getAccountData() = remoteConfigRepository.getConfigureMyAccountText()

    val remoteString get() = remoteConfigRepository.getPushTopics()
}
