package api.auth

import app.auth.DefaultRequest
import app.auth.LoginRequest
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Signing in and out (AuthRepositoryImpl): login and the server's logout (getUser), and logout
 * from push messaging.
 */
interface AuthApi {
    fun login(username: String, password: String, systemCode: String, firebaseRegistration: String): Single<LoginRequest>
    fun getUser(firebaseToken: String): Single<DefaultRequest>
    fun logout(identifier: String): Completable
}
