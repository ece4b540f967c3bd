/*
 * Declares synchronous getters for the remote settings, certificate lists, credentials, keys and
 * URLs. Rx forms cover only reading the settings as a Single and fetchRemoteConfig as a
 * Completable, which gives no value back.
 */
package app.repository

import app.certificate2.CertificateEntity
import app.config2.ConfigureMyAccountData
import app.model.AppSettings
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The app's remote configuration (implemented by RemoteAppSettings). Values are read on each call.
 */
interface RemoteConfigRepository {

    fun getAppSettings(): AppSettings

    fun getAppSettingsSingle(): Single<AppSettings>

    fun fetchRemoteConfig(): Completable

    fun getCertificates(): List<CertificateEntity>

    fun getTalreZoCertificates(): List<CertificateEntity>

    fun getConfigureMyAccountText(): ConfigureMyAccountData

    fun getUrlValidator(): String

    fun getBaseUrl(): String

    fun getBasicAuthPassword(): String

    fun getBasicAuthUser(): String

    fun getAdobeAppId(): String

    fun getMapboxParkingCacheDate(): Long

    fun getPushTopics(): String

    fun getHereApiKey(): String

    fun isWelrazoState(): Boolean

    fun getMapboxUrlParking(): String
}
