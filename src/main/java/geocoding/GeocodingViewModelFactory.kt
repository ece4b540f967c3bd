/*
 * Builds a GeocodingViewModel, passing the address repository and remote config access straight to
 * its constructor.
 */
package geocoding

import app.address.AddressRepository
import app.config2.RemoteConfigAccess

class GeocodingViewModelFactory {
    fun createViewModel(
        interactor: AddressRepository,
        settingsInteractor: RemoteConfigAccess
    ): GeocodingViewModel {
        return GeocodingViewModel(interactor, settingsInteractor)
    }
}
