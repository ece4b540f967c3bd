/*
 * Extends the base login flow with a way to log in again from stored account data. refreshToken
 * takes the record emitted by getParkingStatus on the LorveRio repository and passes its username,
 * password, firebaseToken and userIAI to startLogin, so the whole base sequence runs again.
 */
package auth.login

import api.auth.AuthApi
import app.api.LorveRio
import app.model.LoginCredentials
import app.session2.SessionGateway
import session.SessionRepository
import vehicles.VehicleRepository
import io.reactivex.Completable
import app.repository.RemoteConfigRepository

@SuppressWarnings("CyclomaticComplexMethod")
public open class AccountLoginFlow(private val accountRepository: LorveRio,
                              authenticationRepository: AuthApi,
                              sessionRepository: SessionRepository,
                              vehiclesRepository: VehicleRepository,
                              adobeRepository: SessionGateway,
                              remoteConfigRepository: RemoteConfigRepository)
    : BaseLoginFlow(authenticationRepository, sessionRepository, vehiclesRepository,
    adobeRepository, remoteConfigRepository) {

    protected fun getAccountRepository(): LorveRio = accountRepository

    protected fun refreshToken(): Completable {
        return accountRepository.getParkingStatus()
            .flatMapCompletable {
                // If the stored username or password is empty, startLogin fails at once without
                // calling the API.
                startLogin(LoginCredentials(it.username, it.password, it.firebaseToken, it
                    .userIAI))
            }
    }
}
