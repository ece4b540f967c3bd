/*
 * An immutable pairing of a user's data with the account's app settings.
 */
package app.account

data class AccountDetailsData(val userData: UserData, val appSettings: AccountAppSettings)
