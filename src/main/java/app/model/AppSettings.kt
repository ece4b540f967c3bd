/*
 * Carries app-wide settings: URL strings, regex pattern strings, map keys, zoom levels, default
 * coordinates and upgrade flags. Every field is required except error, which defaults to null.
 * Only error and mapboxUserPinZoom are var, so they are the only values that can change on an
 * existing instance.
 */
package app.model

data class AppSettings(
    val urlConditions: String,
    val urlFAQs: String,
    val urlMarket: String,
    val urlNoIAIAdhesion: String,
    val urlTalreZoPlayStore: String,
    val urlPrivacyPolicy: String,
    val urlTerms: String,
    val urlTalreZoApp: String,
    val talreZoAppId: String,
    val urlRegistration: String,
    val urlRecoverPassword: String,
    val urlVVPAndEmelAgreement: String,
    val regexEmail: String,
    val regexPassword: String,
    val regexLicensePlate: String,
    val regexNif: String,
    val hereAppId: String,
    val hereAppCode: String,
    val maxZoomLevel: Double,
    val defaultZoomLevel: Double,
    val mapBoxKey: String,
    val defaultLatitude: Double,
    val defaultLongitude: Double,
    val mobilityFAQUrl: String,
    val shouldUpgrade: Boolean,
    val upgradeRequired: Boolean,
    val isUpgradeHourlyWindow: Boolean,
    var error: Throwable? = null,
    var mapboxUserPinZoom: Double,
)
