/*
 * Dagger module that builds a ChangePasswordPresenter from the provided AccountService.
 */
package app.changepassword

import service.AccountService
import dagger.Module
import dagger.Provides

@Module
class ChangePasswordPresenterModule {

  @Provides
  fun providePresenter(interactor: AccountService) =
    ChangePasswordPresenter(interactor)
}
