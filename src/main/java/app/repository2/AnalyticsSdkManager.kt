package app.repository2

import android.content.Context
import com.adobe.marketing.mobile.MobileCore
import ga.b_2
import ga.c_2
import ga.f_2
import app.session2.SessionGateway
import util.FirebaseUtil
import z3.e_2

/**
 * Gerencia operacoes do Analytics SDK: identificacao do usuario, token de push e configuracao.
 *
 */
class AnalyticsSdkManager(private val context: Context) : SessionGateway {

    /**
     * The call returns 0 when Google Play services is available. Otherwise no token is fetched and
     * b_2.e() is returned.
     */
    override fun observeSession(): b_2 {
        // 0: Google Play services disponivel
        return if (e_2.p().i(context) == 0) {
            FirebaseUtil.getToken(context)
                .i(SetIdentifierAction::invoke)
        } else b_2.e()
    }

    override fun logout() {
        try {
            // With no identifier the map holds "cusIAI" mapped to null. SDK exceptions are
            // swallowed, so logout never throws from here.
            MobileCore.c(buildIdentifierMap())
        } catch (e: Exception) {
        }
    }

    override fun saveToken(identifier: String) {
        try {
            MobileCore.c(buildIdentifierMap(identifier))
        } catch (e: Exception) {
        }
    }

    override fun refreshToken(appId: String): b_2 {
        return b_2.f { startMobileCore(appId, it) }
    }

    private object SetIdentifierAction : (String) -> f_2 {
        override fun invoke(fcmToken: String): b_2 =
            b_2.f { setIdentifier(fcmToken, it) }

        private fun setIdentifier(
            fcmToken: String,
            completableEmitter: c_2
        ) {
            MobileCore.m(fcmToken)
            completableEmitter.b()
        }
    }

    private fun buildIdentifierMap(identifier: String? = null): HashMap<String, String?> {
        val identityData = HashMap<String, String?>()
        // The map always holds this single key, whether or not an identifier is given.
        identityData["cusIAI"] = identifier
        return identityData
    }

    private fun startMobileCore(
        appId: String,
        emitter: c_2
    ) {
        // emitter.b() sits in finally, so it is reached whether or not MobileCore.d throws.
        try {
            MobileCore.d(appId)
        } catch (e: Exception) {
        } finally {
            emitter.b()
        }
    }
}
