package app.repository2

import app.auth.DefaultRequest
import app.auth.LoginRequest
import auth.AuthRepository
import app.contract.LoginBody
import app.contract.LogoutBody
import io.reactivex.Completable
import io.reactivex.Single
import push.PushMessaging
import remote.NetworkRepository

class AuthRepositoryImpl(
    private val networkRepository: NetworkRepository,
) : AuthRepository {

    override fun login(username: String, password: String, systemCode: String, firebaseRegistration: String): Single<LoginRequest> {
        val loginBody = LoginBody(
            username = username,
            password = password,
            settings = systemCode,
            firebaseToken = firebaseRegistration,
        )
        return networkRepository
            .login(loginBody)
            .map {
                LoginRequest(
                    brokerUserToken = it.sessionToken,
                    mapBoxUrl = it.mabBoxURL,
                    darkMapBoxUrl = it.mabBoxURLDarkMode ?: it.mabBoxURL,
                    userFullname = it.userFullName,
                    parkingAccountId = it.parkingAccountId,
                    parkingClientId = it.clientId,
                    username = username,
                    password = password,
                    firebaseToken = firebaseRegistration,
                    userIAI = it.iai.toString(),
                    accountId = it.accountId,
                    appVersion = it.appVersion
                )
            }
    }

    override fun getUser(firebaseToken: String): Single<DefaultRequest> {
        val logoutBody = LogoutBody(
            firebaseNotificationId = firebaseToken
        )
        return networkRepository
            .logout(logoutBody)
            .map {
                DefaultRequest(
                    it.errorCode,
                    it.errorMessage,
                )
            }.map {
                it
            }
    }

    override fun logout(identifier: String): Completable {
        return Completable.create { emitter ->
            try {
                PushMessaging.unregister(identifier)
            } catch (e: Exception) {
                // Failures are ignored; the completable always completes
            } finally {
                emitter.onComplete()
            }
        }
    }
}
