package app.repository2

import android.content.Context
import com.adobe.marketing.mobile.MobileCore
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableSource
import app.session2.SessionGateway
import app.ui.FirebaseHelper
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Gerencia operacoes do Analytics SDK: identificacao do usuario, token de push e configuracao.
 *
 */
class AnalyticsSdkManager(private val context: Context) : SessionGateway {

    /**
     * The call returns 0 when Google Play services is available. Otherwise no token is fetched and
     * Completable.complete() is returned.
     */
    override fun observeSession(): Completable {
        // 0: Google Play services disponivel
        return if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            FirebaseHelper.getFcmToken(context)
                .flatMapCompletable(SetIdentifierAction::invoke)
        } else Completable.complete()
    }

    override fun logout() {
        try {
            // With no identifier the map holds "cusIAI" mapped to null. SDK exceptions are
            // swallowed, so logout never throws from here.
            MobileCore.collectPii(buildIdentifierMap())
        } catch (e: Exception) {
        }
    }

    override fun saveToken(identifier: String) {
        try {
            MobileCore.collectPii(buildIdentifierMap(identifier))
        } catch (e: Exception) {
        }
    }

    override fun refreshToken(appId: String): Completable {
        return Completable.create { startMobileCore(appId, it) }
    }

    private object SetIdentifierAction : (String) -> CompletableSource {
        override fun invoke(fcmToken: String): Completable =
            Completable.create { setIdentifier(fcmToken, it) }

        private fun setIdentifier(
            fcmToken: String,
            completableEmitter: CompletableEmitter
        ) {
            MobileCore.setPushIdentifier(fcmToken)
            completableEmitter.onComplete()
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
        emitter: CompletableEmitter
    ) {
        // emitter.onComplete() sits in finally, so it is reached whether or not MobileCore.d throws.
        try {
            MobileCore.configureWithAppID(appId)
        } catch (e: Exception) {
        } finally {
            emitter.onComplete()
        }
    }
}
