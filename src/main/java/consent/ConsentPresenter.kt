/*
 * Drives the consent screen in the MVI style. Each accept click from the view triggers the account
 * call that accepts RGPD. That call's progress streams back as ConsentResult states: Pending
 * first, then Accepted or an error wrapping the Throwable. Repeated equal states are dropped, and
 * rendering happens on the Android main thread.
 */
package consent

import app.config2.RemoteConfigAccess
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import service.AccountService

class ConsentPresenter(
    private val accountInteractor: AccountService,
    private val settingsInteractor: RemoteConfigAccess
) : MviBasePresenter<ConsentView, ConsentResult>() {


    override fun bindIntents() {

        val intent = intent(ConsentView::acceptClicks)

        // switchMap drops the results of an earlier request as soon as a new click arrives.
        val consentChanges = intent.switchMap { acceptConsent(it) }
        val mainState = consentChanges
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
        subscribeViewState(mainState, ConsentView::renderState)
    }

    /**
     * Remote config is fetched once, on the first getDataSource call, and then reused.
     */
    private val dataSource = lazy {
        settingsInteractor.getRemoteConfig()
    }

    fun getDataSource() = dataSource.value

    fun acceptConsent(enable: Boolean): Observable<ConsentResult> {
        return accountInteractor
            .acceptRgpd()
            .andThen<ConsentResult>(Observable.just(ConsentResult.Accepted))
            .cast<ConsentResult>(ConsentResult::class.java)
            .startWith(ConsentResult.Pending)
            .onErrorReturn(ErrorMapper::invoke)

    }
    private object ErrorMapper {
        operator fun invoke(it: Throwable): ConsentResult = ConsentResult.AcceptingRGPDError(it)
    }
}
