package login

/**
 * The signed-in user's session as the login flow, the stored session and the parking screen pass
 * it on. Arguments are positional in every caller: keep this order.
 */
data class LoginData(
    val brokerUserToken: String?,
    val mapBoxUrl: String?,
    val darkMapBoxUrl: String?,
    val userFullname: String?,
    val userAccount: String?,
    val parkingAccountId: Int?,
    val username: String,
    val password: String,
    val firebaseToken: String,
    val userIAI: String
)
