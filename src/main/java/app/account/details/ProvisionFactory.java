package app.account.details;

import app.config2.RemoteConfigAccess;

import fa.c_2;

import service.AccountService;

import rb.a_2;

public final class ProvisionFactory implements a_2 {
    /**
     * Each call asks the factory for a new presenter, and nothing is cached here.
     */
    public static AccountDetailsPresenter provideChecked(AccountDetailsPresenterFactory instance, AccountService accountService, RemoteConfigAccess scheduler) {
        return c_2.c(instance.createPresenter(accountService, scheduler),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
