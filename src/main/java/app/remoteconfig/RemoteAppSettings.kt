/*
 * Serves app settings, URLs, credentials and certificate strings read by key through
 * FirebaseHelper, and loads fresh remote values through Firebase Remote Config. fetchRemoteConfig
 * should complete before the getters are used, so they read activated values. On subscription it
 * sets the bundled defaults, fetches, then activates, each step continuing from the completion
 * callback of the one before. Every getter reads its key again on each call rather than caching.
 * Callers therefore see whatever values were activated most recently.
 */
package app.remoteconfig

import app.appversion.AppVersionEntry
import app.certificate2.CertificateEntity
import app.config2.ConfigureMyAccountData
import app.model.AppSettings
import app.repository.RemoteConfigRepository
import app.ui.FirebaseHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import java.util.Calendar
import java.util.Date
import pt.maksu.vvm.R
import upgrade.window.UpgradeHourlyWindow
import com.google.android.gms.tasks.Task

class RemoteAppSettings : RemoteConfigRepository {

    /**
     * Builds a new AppSettings on each call, reading every key at that moment. The positional
     * arguments must stay in the same order as the AppSettings constructor parameters, because a
     * swap between two String keys would still compile.
     */
    override fun getAppSettings() = AppSettings(
            FirebaseHelper.getString("conditions_url"),
            FirebaseHelper.getString("faqs_url"),
            FirebaseHelper.getString("market_url"),
            FirebaseHelper.getString("no_iai_adhesion_url"),
            FirebaseHelper.getString("play_store_url"),
            FirebaseHelper.getString("privacy_policy_url"),
            FirebaseHelper.getString("terms_url"),
            FirebaseHelper.getString("via_verde_app_url"),
            FirebaseHelper.getString("via_verde_app_id_url"),
            FirebaseHelper.getString("sign_up_url"),
            FirebaseHelper.getString("recover_password_url"),
            FirebaseHelper.getString("acordo_talrezo_emel_url"),
            FirebaseHelper.getString("regex_email"),
            FirebaseHelper.getString("regex_password"),
            FirebaseHelper.getString("regex_license_plate"),
            FirebaseHelper.getString("regex_nif"),
            FirebaseHelper.getString("here_app_id"),
            FirebaseHelper.getString("here_app_code"),
            FirebaseHelper.getDouble("max_zoom"),
            FirebaseHelper.getDouble("default_zoom"),
            FirebaseHelper.getString("mapbox_token"),
        FirebaseHelper.getDouble("default_latitude"),
        FirebaseHelper.getDouble("default_longitude"),
        FirebaseHelper.getString("faqs_mobilities"),
        FirebaseHelper.getBoolean("should_upgrade"),
        FirebaseHelper.getBoolean("upgrade_required"),
        // Inside the configured hourly window today; without a configured window this is always true
        isUpgradeHourlyWindow = Gson().fromJson(
                FirebaseHelper.getString("upgrade_hourly_window"),
                UpgradeHourlyWindow::class.java
        )?.let { window ->
            val now = Date()
            // Both bounds are today's date with only the hour replaced and minutes, seconds and
            // milliseconds cleared. For example, a window with start 8 and end 20 gives
            // 08:00:00.000 to 20:00:00.000 of the current day.
            val start = Calendar.getInstance()
            start.set(Calendar.HOUR_OF_DAY, window.start)
            start.set(Calendar.MINUTE, 0)
            start.set(Calendar.SECOND, 0)
            start.set(Calendar.MILLISECOND, 0)
            val end = Calendar.getInstance()
            end.set(Calendar.HOUR_OF_DAY, window.end)
            end.set(Calendar.MINUTE, 0)
            end.set(Calendar.SECOND, 0)
            end.set(Calendar.MILLISECOND, 0)
            // Both bounds are exclusive. With the window from 8 to 20, the time 14:30 is inside,
            // but exactly 08:00:00.000 is not.
            now.after(start.time) && now.before(end.time)
        } ?: true,
        mapboxUserPinZoom = FirebaseHelper.getDouble("mapbox_user_pin_zoom"),

        )

    /**
     * fetches RemoteConfig
     * @return Completable
     */
    override fun fetchRemoteConfig(): Completable =
        Completable.create { emitter ->
            fetchConfig(emitter)
        }.onErrorResumeNext { error: Throwable ->
            // A failed fetch is tolerated as long as some config values are available
            val configValues = FirebaseRemoteConfig.getInstance().all
            // getAll returns every key that currently has a value. A non-empty map lets the app
            // continue with those values after a failed fetch, and only an empty map passes the
            // original error on.
            if (configValues.isNotEmpty()) {
                Completable.complete()
            } else {
                Completable.error(error)
            }
        }

    /**
     * Holds only the certificate_via_verde entry, under the same key and value that
     * getCertificates also returns.
     */
    override fun getTalreZoCertificates() = listOf(
            CertificateEntity("certificate_via_verde", talreZoCertificate)
    )

    /**
     * Pairs each certificate key with its stored string. The key names the entry and is also the
     * key it is read from, except for certificate_via_verde, which is read through
     * talreZoCertificate.
     */
    override fun getCertificates() = listOf(
            CertificateEntity("certificate_via_verde", talreZoCertificate),
            CertificateEntity("here_certificate", hereCertificate),
            CertificateEntity("here_route_certificate", hereRouteCertificate),
            CertificateEntity("google_certificate", googleCertificate),
            CertificateEntity("certificate_mapbox", mapboxCertificate)
    )

    override fun getConfigureMyAccountText() : ConfigureMyAccountData {
        return ConfigureMyAccountData(
            FirebaseHelper.getString("configure_my_account_title"),
            FirebaseHelper.getString("configure_my_account_msg"),
            FirebaseHelper.getString("configure_my_account_msg_bold"),
            FirebaseHelper.getString("configure_my_account_label"))
    }

    /**
     * These custom getters have no backing field, so every access reads the current value from
     * FirebaseHelper.
     */
    private val googleCertificate get() =
        FirebaseHelper.getString("google_certificate")

    private val hereCertificate get() =
        FirebaseHelper.getString("here_certificate")

    private val hereRouteCertificate get() =
        FirebaseHelper.getString("here_route_certificate")

    private val mapboxCertificate get() =
        FirebaseHelper.getString("certificate_mapbox")

    private val talreZoCertificate get() =
        FirebaseHelper.getString("certificate_via_verde")

    override fun getUrlValidator() = FirebaseHelper.getString("url_validator")
    override fun getBaseUrl() = FirebaseHelper.getString("base_url")
    override fun getBasicAuthPassword() = FirebaseHelper.getString("basic_auth_password")
    override fun getBasicAuthUser() = FirebaseHelper.getString("basic_auth_user")
    override fun getAdobeAppId() = FirebaseHelper.getString("adobe_app_id")
    /**
     * The settings are read when a subscriber subscribes, not when the Single is created. Each
     * subscription therefore gets a fresh AppSettings.
     */
    override fun getAppSettingsSingle() = Single.create<AppSettings> {
        it.onSuccess(getAppSettings())
    }

    override fun getMapboxParkingCacheDate(): Long {
        return FirebaseHelper.getLong("mapbox_parking_cache_date")
    }

    override fun getPushTopics(): String {
        return FirebaseHelper.getString("push_topics")
    }

    override fun getHereApiKey(): String {
        return FirebaseHelper.getString("here_api_key")
    }

    override fun isWelrazoState(): Boolean {
        return FirebaseHelper.getBoolean("welrazo_state")
    }

    override fun getMapboxUrlParking(): String {
        return FirebaseHelper.getString("mapbox_url_parking")
    }

    /**
     * These members need no instance. getMapboxZoomMinPinVisible and getAppVersionsToClearData can
     * be called directly on RemoteAppSettings.
     */
    companion object {

        /**
         * firebase fetch and activate
         * fetch -> fetches values from FirebaseConsole
         * activate -> activates the values
         *
         */
        private fun fetchConfig(emitter: CompletableEmitter) {
            FirebaseRemoteConfig.getInstance().apply {
                // Registers the bundled XML defaults before fetching, so keys that are absent
                // remotely still have values.
                setDefaultsAsync(R.xml.remote_config_defaults)
                // 1800 is the minimum fetch interval in seconds (30 minutes). Within that
                // interval, cached values can be used instead of contacting the server.
                fetch(1800).addOnCompleteListener { fetchTask ->
                    onFetchFinished(emitter, fetchTask)
                }
            }
        }

        /**
         * Activation starts only after a successful fetch, so the fetched values become visible to
         * the getters only at that point. A failed fetch ends the Completable with the task's
         * exception.
         */
        private fun onFetchFinished(emitter: CompletableEmitter, fetchTask: Task<*>){
            when {
                fetchTask.isSuccessful -> FirebaseRemoteConfig.getInstance()
                        .activate()
                        .addOnCompleteListener { activateTask ->
                            onActivateFinished(emitter, activateTask)
                        }
                else -> emitter.onError(fetchTask.exception!!)
            }
        }

        /**
         * The Completable finishes only when activation completes. The Boolean result of the task
         * is not checked.
         */
        private fun onActivateFinished(emitter: CompletableEmitter, activateTask: Task<Boolean>){
            when {
                activateTask.isSuccessful -> emitter.onComplete()
                else -> emitter.onError(activateTask.exception!!)
            }
        }

        fun getMapboxZoomMinPinVisible(): Double {
            return FirebaseHelper.getDouble("mapbox_zoom_min_pin_visible")
        }

        fun getAppVersionsToClearData(): List<AppVersionEntry> {
            val versions = FirebaseHelper.getString("app_versions_to_clear_data")
            // Parses the stored JSON array with Gson, producing one AppVersionEntry per array
            // element, in array order.
            return Gson().fromJson(versions, Array<AppVersionEntry>::class.java).asList()
        }
    }
}
