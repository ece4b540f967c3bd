package app.account.details

import app.account.AccountAppSettings
import app.account.AccountDetailsData
import app.account.UserData
import service.AccountService
import app.model.AccountData
import app.model.AppSettings
import app.config2.RemoteConfigAccess
import d8.c_2
import ga.k_2
import ga.r_2
import ja.a_2

class AccountDetailsPresenter(
        private val accountInteractor: AccountService,
        private val settingsInteractor: RemoteConfigAccess
) : c_2<AccountDetailsView, AccountDetailsViewState>() {

    /**
     * Combines account data with remote config settings. Any Throwable reaching the last lambda
     * becomes OnAccountError.
     */
    private fun combineAccountState(): k_2<AccountDetailsViewState> {
        val accountStateFlow = r_2.t(
            accountInteractor.getAccount(),
            settingsInteractor.remoteConfigFlow,
            { accountData: AccountData, appSettings: AppSettings ->
                mapAccountState(accountData, appSettings)
            })
            .j { accData ->
                k_2.K(accData)
            }
            .l(AccountDetailsViewState::class.java)
            .Y(AccountDetailsViewState.Loading)
            .T { AccountDetailsViewState.OnAccountError(it) }

        return accountStateFlow
    }

    /**
     * Keeps only the full name, email and appId; other AccountData and AppSettings fields are
     * dropped.
     */
    private fun mapAccountState(accountData: AccountData, appSettings: AppSettings) =
            AccountDetailsViewState.OnAccountReceived(
                    AccountDetailsData(
                            UserData(accountData.userFullname, accountData.email),
                            appSettings.run { AccountAppSettings(appId) }
                    )
            )

    /**
     * Every value of getAccountDataIntent leads to combineAccountState, and results reach the view
     * through AccountDetailsView::render.
     */
    override fun f() {
        val accountStateFlow = h(AccountDetailsView::getAccountDataIntent)
                .f0 { combineAccountState() }
                .v()

        j(
                accountStateFlow
                        .Q(a_2.a()),
                AccountDetailsView::render
        )
    }


}
