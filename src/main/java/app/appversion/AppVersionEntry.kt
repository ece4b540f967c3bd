package app.appversion

/**
 * One app version listed in remote config (`app_versions_to_clear_data`); equal entries are the
 * same version.
 */
data class AppVersionEntry(
    val version: String
)
