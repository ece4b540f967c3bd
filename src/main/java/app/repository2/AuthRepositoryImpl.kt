/*
 * Adapts the parking service API and push messaging to the auth interface. login builds a request
 * body, calls the service and reshapes its reply into a LoginRequest that also carries the
 * caller's credentials and push token. getUser sends the push token to the logout endpoint and
 * keeps only the error code and message. logout unregisters push messaging locally and never
 * reports failure.
 */
package app.repository2

import app.auth.DefaultRequest
import app.auth.LoginRequest
import api.auth.AuthApi
import app.contract.LoginBody
import app.contract.LogoutBody
import io.reactivex.Completable
import io.reactivex.Single
import push.PushMessaging
import api.client.ParkingServiceApi

class AuthRepositoryImpl(
    private val networkRepository: ParkingServiceApi,
) : AuthApi {

    override fun login(username: String, password: String, systemCode: String, firebaseRegistration: String): Single<LoginRequest> {
        val loginBody = LoginBody(
            username = username,
            password = password,
            systemCode = systemCode,
            firebaseRegistration = firebaseRegistration,
        )
        return networkRepository
            .login(loginBody)
            .map {
                // Reply fields are copied under different names. phoneNumber takes the dark-mode
                // value when it is present and falls back to mabBoxURL otherwise, and iai is
                // converted to text.
                LoginRequest(
                    accountId = it.sessionToken,
                    email = it.mabBoxURL,
                    phoneNumber = it.mabBoxURLDarkMode ?: it.mabBoxURL,
                    deviceToken = it.userFullName,
                    appVersion = it.parkingAccountId,
                    locale = it.clientId,
                    username = username,
                    password = password,
                    firebaseToken = firebaseRegistration,
                    iai = it.iai.toString(),
                    code = it.errorCode,
                    message = it.errorMessage
                )
            }
    }

    /**
     * Despite its name, this calls the service's logout endpoint with the push token and reduces
     * the reply to its error code and message.
     */
    override fun getUser(firebaseToken: String): Single<DefaultRequest> {
        val logoutBody = LogoutBody(
            firebaseRegistration = firebaseToken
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
                // Because onComplete sits in finally, it runs after unregister whether or not
                // unregister throws.
                emitter.onComplete()
            }
        }
    }
}
