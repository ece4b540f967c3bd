package accountscreen;

import fa.c_2;

import service.AccountService;

import interactor.SessionInteractor;

import rb.a_2;

import app.config2.RemoteConfigAccess;

public final class AccountNullCheckedProvider implements a_2 {
  /**
   * Static, so the component calls it without an instance; the message says the account factory
   * result must not be null.
   */
  public static AccountViewModel provideChecked(AccountUseCaseFactory module, AccountService accountService, SessionInteractor sessionInteractor, RemoteConfigAccess remoteConfigAccess) {
    return c_2.c(module.createAccountUseCase(accountService, sessionInteractor, remoteConfigAccess), "Cannot return null from a non-@Nullable @Provides method");
  }
}
