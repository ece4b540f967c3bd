/*
 * Holds one login's credentials, tokens, account ids and map URLs as an immutable value.
 */
package app.hawk.model

data class HawkLogin(
    val username: String,
    val password: String,
    val brokerUserToken: String,
    val userIAI: String,
    val userAccount: Long,
    val mapBoxUrl: String,
    val darkMapBoxUrl: String,
    val userFullname: String,
    val parkingAccountId: Int,
    val firebaseToken: String
)
