package app.repository2

import app.session2.SessionGateway
import app.whatsnew.UnreadCynoTiaEntity
import ga.b_2
import ga.r_2
import app.hawk.model.HawkLogin
import login.LoginData
import app.network2.SessionStore
import session.SessionRepository
import app.config2.RemoteConfigAccess
import ui.AppStorage
import whatsnew.WhatsNewsRepository

class SessionRepositoryImpl(
    private val cynoTiaRepository: WhatsNewsRepository,
    private val localRep: AppStorage,
    private val session: SessionStore,
    private val settingsInteractor: RemoteConfigAccess,
    private val adobeRepository: SessionGateway,
) : SessionRepository {

    override fun clearSession(): b_2 {
        return b_2.f { emitter ->
            // remoteString holds '#'-separated topic names
            settingsInteractor
                .remoteString
                .split("#")
                .forEach {
                    t7.a_2.a(s7.a_2.a).K(it)
                }
            adobeRepository.logout()
            localRep.clearAll()
            session.clear()
            emitter.b()
        }
    }

    override fun getLocalLogin(): r_2<LoginData> {
        return r_2.d<HawkLogin> { emitter ->
            val userSession = localRep.userSession
            if (!emitter.c()) {
                emitter.onSuccess(userSession)
            } else {
                emitter.a(Throwable())
            }
        }.l {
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

    override fun saveUserSession(username: String, password: String, loginData: LoginData, checkStatus: Boolean): b_2 {

        return b_2.f { emitter ->
            val brokerUserToken = loginData.brokerUserToken!!
            val userIAI = loginData.userIAI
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
                userAccountId = userAccount,
                mapBoxUrl = mapBoxUrl,
                darkMapBoxUrl = darkMapBoxUrl,
                userFullname = userFullName,
                parkingAccountId = parkingAccountId
            )
            localRep.userSession = session
            this.session.setToken(session.brokerUserToken)

            settingsInteractor
                .remoteString
                .split("#")
                .forEach {
                    t7.a_2.a(s7.a_2.a).H(it)
                }
            // userIAI can hold the text "null"
            if (session.userIAI != "null") {
                adobeRepository.saveToken(session.userIAI)
            }

            emitter.b()
        }
            .d(loadWhatsNew(checkStatus))
            .i {
                localRep.saveBadgeAsync(it.amount)
            }
            .k { b_2.e() }
    }

    private fun loadWhatsNew(checkStatus: Boolean): r_2<UnreadCynoTiaEntity> {
        return if (checkStatus) {
            cynoTiaRepository.getSettings()
        } else {
            // Without a status check an empty entity is emitted
            r_2.d { it.onSuccess(UnreadCynoTiaEntity(null, null, 0)) }
        }
    }
}
