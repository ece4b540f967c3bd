/*
 * Dagger module that builds an AccountPresenter from the injected AccountService; being unscoped,
 * each request gets a new presenter.
 */
package app.account2

import service.AccountService
import dagger.Module
import dagger.Provides

@Module
class AccountModule {
    @Provides
    fun providePresenter(
        accountInteractor: AccountService
    ): AccountPresenter = AccountPresenter(accountInteractor)
}
