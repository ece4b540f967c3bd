package accountscreen;

import dagger.internal.Preconditions;

import service.AccountService;

import session.SessionInteractor;

import dagger.internal.Factory;

import app.config2.RemoteConfigAccess;

public final class AccountNullCheckedProvider implements Factory {
  /**
   * Static, so the component calls it without an instance; the message says the account factory
   * result must not be null.
   */
  public static AccountViewModel provideChecked(AccountUseCaseFactory module, AccountService accountService, SessionInteractor sessionInteractor, RemoteConfigAccess remoteConfigAccess) {
    return Preconditions.checkNotNull(module.createAccountUseCase(accountService, sessionInteractor, remoteConfigAccess), "Cannot return null from a non-@Nullable @Provides method");
  }
}
