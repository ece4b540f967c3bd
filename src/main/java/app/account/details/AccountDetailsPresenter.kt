/*
 * Loads the account and the remote app settings together and turns them into
 * AccountDetailsViewState values for the view. Each load intent from the view restarts
 * combineAccountState. Its results are deduplicated and delivered to renderState on the main
 * thread.
 */
package app.account.details

import app.account.AccountAppSettings
import app.account.AccountDetailsData
import app.account.UserData
import service.AccountService
import app.model.AccountData
import app.model.AppSettings
import app.config2.RemoteConfigAccess
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class AccountDetailsPresenter(
        private val accountInteractor: AccountService,
        private val settingsInteractor: RemoteConfigAccess
) : MviBasePresenter<AccountDetailsView, AccountDetailsViewState>() {

    private fun combineAccountState(): Observable<AccountDetailsViewState> {
        // Both Singles must succeed for OnAccountReceived, and a failure of either becomes
        // OnAccountError. Because startWith sits before onErrorReturn, Loading is always emitted
        // first, so one load yields Loading and then one result. cast widens the type so Loading
        // and OnAccountError fit in the same stream.
        val accountStateFlow = Single.zip(
            accountInteractor.getSibs(),
            settingsInteractor.remoteConfigFlow,
            { accountData: AccountData, appSettings: AppSettings ->
                mapAccountState(accountData, appSettings)
            })
            .flatMapObservable { accData ->
                Observable.just(accData)
            }
            .cast(AccountDetailsViewState::class.java)
            .startWith(AccountDetailsViewState.Loading)
            .onErrorReturn { AccountDetailsViewState.OnAccountError(it) }

        return accountStateFlow
    }

    private fun mapAccountState(accountData: AccountData, appSettings: AppSettings) =
            AccountDetailsViewState.OnAccountReceived(
                    AccountDetailsData(
                            UserData(accountData.userFullname, accountData.email),
                            appSettings.run { AccountAppSettings(talreZoAppId) }
                    )
            )

    override fun bindIntents() {
        // switchMap drops a load still in flight when a new intent arrives. If the last state was
        // Loading, distinctUntilChanged hides the restarted Loading, since Loading is one object.
        // It also hides a received state that is equal by data-class value to the previous one.
        val accountStateFlow = intent(AccountDetailsView::getAccountDataIntent)
                .switchMap { combineAccountState() }
                .distinctUntilChanged()

        subscribeViewState(
                accountStateFlow
                        .observeOn(AndroidSchedulers.mainThread()),
                AccountDetailsView::renderState
        )
    }


}
