/*
 * Presenter that loads account data each time the view emits its account-data intent, and streams
 * the states to renderState on the Android main thread. Each load first emits Idle, then
 * OnAccountReceived with the fetched data or OnAccountError.
 */
package app.account2

import service.AccountService
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AccountPresenter(
    private val accountRepository: AccountService
) : MviBasePresenter<AccountView, AccountViewState>() {

    /**
     * onErrorReturn ends this inner stream with an error state, so a failed load does not
     * terminate the outer intent stream.
     */
    private fun accountState(): Observable<AccountViewState> {
        return accountRepository.getSibs()
            .flatMapObservable { Observable.just(AccountViewState.OnAccountReceived(it)) }
            .ofType(AccountViewState::class.java)
            .startWith(AccountViewState.AccountViewStateIdle)
            .onErrorReturn { AccountViewState.OnAccountError(it) }
    }

    override fun bindIntents() {
        subscribeViewState(
            intent(AccountView::getAccountDataIntent)
                .flatMap { accountState() }
                .share()
                .observeOn(AndroidSchedulers.mainThread()),
            AccountView::renderState
        )
    }
}
