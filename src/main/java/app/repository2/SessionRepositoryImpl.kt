/*
 * Manages the signed-in session across local storage, the in-memory session store, push topics and
 * a session gateway. saveUserSession persists a HawkLogin and mirrors its broker token into the
 * session store. It then subscribes to every topic named in the remote config string, hands the
 * IAI to the gateway and refreshes the unread badge. clearSession undoes this: it unsubscribes
 * from the topics currently in remote config, logs the gateway out and wipes both stores.
 * getLocalLogin reads the persisted session back as LoginData.
 */
package app.repository2

import app.session2.SessionGateway
import app.whatsnew.UnreadCynoTiaEntity
import io.reactivex.Completable
import io.reactivex.Single
import app.hawk.model.HawkLogin
import login.LoginData
import app.network2.SessionStore
import session.SessionRepository
import app.config2.RemoteConfigAccess
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import ui.AppStorage
import app.repository.SessionRepository as WhatsNewsRepository

class SessionRepositoryImpl(
    private val cynoTiaRepository: WhatsNewsRepository,
    private val localRep: AppStorage,
    private val session: SessionStore,
    private val settingsInteractor: RemoteConfigAccess,
    private val adobeRepository: SessionGateway,
) : SessionRepository {

    override fun clearSession(): Completable {
        return Completable.create { emitter ->
            // remoteString holds '#'-separated topic names
            settingsInteractor
                .remoteString
                .split("#")
                .forEach {
                    Firebase.messaging.unsubscribeFromTopic(it)
                }
            adobeRepository.logout()
            localRep.clearAll()
            session.clear()
            emitter.onComplete()
        }
    }

    override fun getLocalLogin(): Single<LoginData> {
        return Single.create<HawkLogin> { emitter ->
            val userSession = localRep.userSession
            if (!emitter.isDisposed()) {
                emitter.onSuccess(userSession)
            } else {
                emitter.onError(Throwable())
            }
        }.map {
            // Persisted fields map positionally into LoginData, and userIAI is passed twice: once
            // as text and once as is.
            LoginData(
                it.brokerUserToken,
                it.mapBoxUrl,
                it.darkMapBoxUrl,
                it.userFullname,
                it.userIAI.toString(),
                it.parkingAccountId,
                it.username,
                it.password,
                it.firebaseToken,
                it.userIAI,
            )
        }
    }

    override fun saveUserSession(username: String, password: String, loginData: LoginData, checkStatus: Boolean): Completable {

        return Completable.create { emitter ->
            val brokerUserToken = loginData.brokerUserToken!!
            val userIAI = loginData.userIAI
            // Missing values get defaults: account 0, empty URLs and name, and parking account -1.
            // An account string that is not a number throws, like a missing token.
            val userAccount = loginData.userAccount?.toLong() ?: 0L
            val mapBoxUrl = loginData.mapBoxUrl ?: ""
            val darkMapBoxUrl = loginData.darkMapBoxUrl ?: ""
            val userFullName = loginData.userFullname ?: ""
            val parkingAccountId = loginData.parkingAccountId ?: -1

            val session = HawkLogin(
                username = username,
                password = password,
                firebaseToken = loginData.firebaseToken,
                brokerUserToken = brokerUserToken,
                userIAI = userIAI,
                userAccount = userAccount,
                mapBoxUrl = mapBoxUrl,
                darkMapBoxUrl = darkMapBoxUrl,
                userFullname = userFullName,
                parkingAccountId = parkingAccountId
            )
            localRep.userSession = session
            this.session.token = session.brokerUserToken

            settingsInteractor
                .remoteString
                .split("#")
                .forEach {
                    Firebase.messaging.subscribeToTopic(it)
                }
            // userIAI can hold the text "null"
            if (session.userIAI != "null") {
                adobeRepository.saveToken(session.userIAI)
            }

            emitter.onComplete()
        }
            .andThen(loadWhatsNew(checkStatus)
                .flatMapCompletable {
                    // The badge refresh starts only after the session is saved. onErrorResumeNext
                    // turns any error from loading or saving the badge into completion, so a badge
                    // failure never fails the save.
                    localRep.saveBadgeAsync(it.amount)
                }
                .onErrorResumeNext { Completable.complete() })
    }

    private fun loadWhatsNew(checkStatus: Boolean): Single<UnreadCynoTiaEntity> {
        // When checkStatus is false, no request is made and an amount of 0 is emitted, so the
        // badge is saved as 0.
        return if (checkStatus) {
            cynoTiaRepository.getSettings()
        } else {
            // Without a status check an empty entity is emitted
            Single.create { it.onSuccess(UnreadCynoTiaEntity(null, null, 0)) }
        }
    }
}
