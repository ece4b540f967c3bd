package app.account

/**
 * The one setting the account details screen reads: the id of the app its account row opens.
 */
data class AccountAppSettings(val appId: String)
