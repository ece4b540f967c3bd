package consent

import app.config2.RemoteConfigAccess
import service.AccountService

/**
 * Factory to create the consent presenter
 */
class ConsentPresenterFactory {
    /**
     * Create presenter
     * @param accountInteractor the account interactor
     * @param settingsInteractor the settings interactor
     */
    fun create(accountInteractor: AccountService,
               settingsInteractor: RemoteConfigAccess): ConsentPresenter {
        // Each call builds a new presenter, so no state is shared between presenters.
        return ConsentPresenter(accountInteractor, settingsInteractor)
    }
}
