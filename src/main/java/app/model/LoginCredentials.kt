package app.model

/**
 * Model containing credentials to be used for login
 *
 * @param username username
 * @param password password
 * @param firebaseToken firebase token of the user's device
 * @param userIAI optional user IAI
 */
data class LoginCredentials(
    val username: String,
    val password: String,
    val firebaseToken: String,
    val userIAI: String?
)
