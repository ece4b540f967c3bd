/*
 * Builds an AccountDetailsPresenter from an AccountService and a RemoteConfigAccess, passing both
 * through unchanged in the same order.
 */
package app.account.details

import service.AccountService
import app.config2.RemoteConfigAccess

class AccountDetailsPresenterFactory {
    fun createPresenter(
        accountDetailsInteractor: AccountService,
        settingsInteractor: RemoteConfigAccess
    ): AccountDetailsPresenter {

        return AccountDetailsPresenter(accountDetailsInteractor, settingsInteractor)
    }
};
