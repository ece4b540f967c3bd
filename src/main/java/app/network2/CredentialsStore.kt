package app.network2

/**
 * All four values are written together by saveToken, and each getter may return null.
 */
interface CredentialsStore {
    val token: String?
    val fcmToken: String?
    val username: String?
    val password: String?
    fun saveToken(token: String, fcmToken: String, username: String, password: String)
}
