/*
 * Builds an AccountContractsViewModel by passing the three services straight to its constructor,
 * making a new instance on each create call.
 */
package account

import app.config2.RemoteConfigAccess
import service.AccountService
import session.SessionInteractor

class AccountContractsViewModelFactory {

    fun create(
        accountInteractor: AccountService,
        sessionInteractor: SessionInteractor,
        settingsInteractor: RemoteConfigAccess
    ): AccountContractsViewModel {
        return AccountContractsViewModel(
            accountInteractor,
            sessionInteractor,
            settingsInteractor
        )
    }
}
