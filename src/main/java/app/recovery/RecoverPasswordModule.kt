/*
 * Dagger module that builds a RecoverPasswordPresenter from an injected AccountService and
 * RemoteConfigAccess; with no scope annotation, each request creates a new presenter.
 */
package app.recovery

import service.AccountService
import app.config2.RemoteConfigAccess
import dagger.Module
import dagger.Provides

@Module
class RecoverPasswordModule {

    @Provides
    fun presenter(
        accountInteractor: AccountService,
        settingsInteractor: RemoteConfigAccess
    ): RecoverPasswordPresenter {
        return RecoverPasswordPresenter(
            accountInteractor,
            settingsInteractor
        )
    }
}
