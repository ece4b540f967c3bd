package register

import app.config2.RemoteConfigAccess
import app.model.AppSettings
import presenter.BasePresenter
import rx.Observable
import service.AccountService
import rxandroid.AndroidSchedulers

class RegisterPresenter(
    private val accountInteractor: AccountService,
    private val settingsInteractor: RemoteConfigAccess,
) : BasePresenter<RegisterView, RegisterState>() {

    /**
     * Remote config is read once, on the first getConfig() call, and that value is reused
     * afterwards.
     */
    private val config: Lazy<AppSettings> = lazy {
        settingsInteractor.getRemoteConfig()
    }

    override fun bindView() {
        val intent1 = observeView(RegisterView::observeNif).f0 {
            register(it)
        }.v().Q(AndroidSchedulers.a())

        subscribe(intent1, RegisterView::renderState)
    }


    /**
     * Produces the RegisterState values for one NIF: GoToRegistration carrying the result, Idle,
     * or RegisterError wrapping the Throwable.
     */
    fun register(nif: String): Observable<RegisterState> {
        return accountInteractor.registerByNif(nif)
            .j { Observable.K(RegisterState.GoToRegistration(it)) }
            .l(RegisterState::class.java)
            .Y(RegisterState.Idle)
            .T { RegisterState.RegisterError(it) }

    }

    fun getConfig(): AppSettings = config.value

}
