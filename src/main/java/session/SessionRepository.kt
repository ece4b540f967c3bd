package session

import io.reactivex.Completable
import io.reactivex.Single
import login.LoginData

/**
 * The signed-in user's session kept on the device (implemented by SessionRepositoryImpl).
 */
interface SessionRepository {

    fun clearSession(): Completable

    fun getLocalLogin(): Single<LoginData>

    fun saveUserSession(username: String, password: String, loginData: LoginData, checkStatus: Boolean): Completable
}
