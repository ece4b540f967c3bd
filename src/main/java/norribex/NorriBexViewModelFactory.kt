package norribex

import app.address.AddressRepository
import app.config2.RemoteConfigAccess

class NorriBexViewModelFactory {
    /**
     * Each call builds a new view model, and nothing is cached.
     */
    fun createViewModel(
        interactor: AddressRepository,
        settingsInteractor: RemoteConfigAccess
    ): NorriBexViewModel {
        return NorriBexViewModel(interactor, settingsInteractor)
    }
}
