package app.network2

/**
 * The backend's address, its basic-auth pair and the version-check URL, all four written together
 * by saveCredentials.
 */
interface CredentialsStore {
    val baseUrl: String
    val basicAuthUser: String
    val basicAuthPassword: String
    val urlValidator: String
    fun saveCredentials(baseUrl: String, basicAuthPassword: String, basicAuthUser: String, urlValidator: String)
}
