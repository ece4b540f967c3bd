package app.repository2

import app.auth.DefaultRequest
import app.auth.LoginRequest
import auth.AuthRepository
import app.contract.LoginBody
import app.contract.LogoutBody
import ga.b_2
import ga.r_2
import push.PushMessaging
import remote.NetworkRepository

class AuthRepositoryImpl(
    private val networkRepository: NetworkRepository,
) : AuthRepository {

    override fun login(username: String, password: String, systemCode: String, firebaseRegistration: String): r_2<LoginRequest> {
        val loginBody = LoginBody(
            username = username,
            password = password,
            settings = systemCode,
            firebaseToken = firebaseRegistration,
        )
        return networkRepository
            .login(loginBody)
            .l {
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

    override fun getUser(firebaseToken: String): r_2<DefaultRequest> {
        val logoutBody = LogoutBody(
            firebaseNotificationId = firebaseToken
        )
        return networkRepository
            .logout(logoutBody)
            .l {
                DefaultRequest(
                    it.errorCode,
                    it.errorMessage,
                )
            }.l {
                it
            }
    }

    override fun logout(identifier: String): b_2 {
        return b_2.f { emitter ->
            try {
                PushMessaging.unregister(identifier)
            } catch (e: Exception) {
                // Failures are ignored; the completable always completes
            } finally {
                emitter.b()
            }
        }
    }
}
