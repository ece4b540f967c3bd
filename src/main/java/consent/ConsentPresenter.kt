package consent

import app.config2.RemoteConfigAccess
import d8.c_2
import ga.k_2
import ja.a_2
import service.AccountService

class ConsentPresenter(
    private val accountInteractor: AccountService,
    private val settingsInteractor: RemoteConfigAccess
) : c_2<ConsentView, ConsentResult>() {


    override fun f() {

        val intent = h(ConsentView::acceptClicks)

        val consentChanges = intent.f0 { acceptConsent(it) }
        val mainState = consentChanges
            .v()
            .Q(a_2.a())
        j(mainState, ConsentView::renderState)
    }

    private val dataSource = lazy {
        settingsInteractor.getRemoteConfig()
    }

    /**
     * Kotlin's lazy fetches the remote config on the first call and returns the same value on
     * every later call.
     */
    fun getDataSource() = dataSource.value

    /**
     * Every failure is turned into AcceptingRGPDError by ErrorMapper.
     */
    fun acceptConsent(enable: Boolean): k_2<ConsentResult> {
        return accountInteractor
            .acceptRgpd()
            .c<ConsentResult>(k_2.K(ConsentResult.Pending))
            .l<ConsentResult>(ConsentResult::class.java)
            .Y(ConsentResult.Accepted)
            .T(ErrorMapper::invoke)

    }
    private object ErrorMapper {
        /**
         * Wraps any Throwable, of any type, without filtering.
         */
        operator fun invoke(it: Throwable): ConsentResult = ConsentResult.AcceptingRGPDError(it)
    }
}
