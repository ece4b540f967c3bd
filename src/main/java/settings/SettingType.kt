/*
 * Enumerates the six kinds of setting a Setting can carry.
 */
package settings

enum class SettingType {
    ACCOUNT_DATA, NOTIFICATIONS, EVALUATE_APP, PRIVACY, TERMS_AND_CONDITIONS, APP_USAGE_CONDITIONS
}
