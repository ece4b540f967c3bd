/*
 * Turns each value the view emits from observeNif into a registration call and renders the
 * resulting states on the main thread, through Mosby's MVI intent and view-state wiring. Remote
 * settings are fetched on the first getConfig call and reused afterwards.
 */
package register

import app.config2.RemoteConfigAccess
import app.model.AppSettings
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import service.AccountService
import io.reactivex.android.schedulers.AndroidSchedulers

class RegisterPresenter(
    private val accountInteractor: AccountService,
    private val settingsInteractor: RemoteConfigAccess,
) : MviBasePresenter<RegisterView, RegisterState>() {

    private val config: Lazy<AppSettings> = lazy {
        settingsInteractor.getRemoteConfig()
    }

    override fun bindIntents() {
        // flatMap keeps every request running, so the results of overlapping submissions can
        // interleave.
        val intent1 = intent(RegisterView::observeNif).flatMap {
            register(it)
        }.share().observeOn(AndroidSchedulers.mainThread())

        subscribeViewState(intent1, RegisterView::renderState)
    }


    fun register(nif: String): Observable<RegisterState> {
        // Emits Idle first, then GoToRegistration with the returned data; an error becomes
        // RegisterError and ends only this inner stream, so the outer intent keeps working.
        return accountInteractor.registerByNif(nif)
            .flatMapObservable { Observable.just(RegisterState.GoToRegistration(it)) }
            .ofType(RegisterState::class.java)
            .startWith(RegisterState.Idle)
            .onErrorReturn { RegisterState.RegisterError(it) }

    }

    fun getConfig(): AppSettings = config.value

}
