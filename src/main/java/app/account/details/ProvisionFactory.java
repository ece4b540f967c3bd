/*
 * Wraps AccountDetailsPresenterFactory.createPresenter so that a null presenter fails at once with
 * a NullPointerException carrying a fixed message.
 */
package app.account.details;

import app.config2.RemoteConfigAccess;

import dagger.internal.Preconditions;

import service.AccountService;

public final class ProvisionFactory {
    public static AccountDetailsPresenter provideChecked(AccountDetailsPresenterFactory instance, AccountService accountService, RemoteConfigAccess scheduler) {
        return Preconditions.checkNotNull(instance.createPresenter(accountService, scheduler),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
