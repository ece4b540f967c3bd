/*
 * Turns an AccountContractsViewModelFactory call into a non-null AccountContractsViewModel. The
 * factory builds it from the account service, session interactor and remote config, and a null
 * result throws NullPointerException with a fixed message.
 */
package accountscreen;

import dagger.internal.Preconditions;

import service.AccountService;

import session.SessionInteractor;

import account.AccountContractsViewModel;
import account.AccountContractsViewModelFactory;

import app.config2.RemoteConfigAccess;

public final class AccountNullCheckedProvider {
  public static AccountContractsViewModel provideChecked(AccountContractsViewModelFactory module, AccountService accountService, SessionInteractor sessionInteractor, RemoteConfigAccess remoteConfigAccess) {
    return Preconditions.checkNotNull(module.create(accountService, sessionInteractor, remoteConfigAccess), "Cannot return null from a non-@Nullable @Provides method");
  }
}
