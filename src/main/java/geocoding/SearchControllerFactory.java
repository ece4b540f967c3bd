/*
 * Builds a GeocodingViewModel from an address repository and a remote-config access through the
 * given factory, and rejects a null result.
 */
package geocoding;

import app.address.AddressRepository;
import app.config2.RemoteConfigAccess;

import dagger.internal.Preconditions;


public final class SearchControllerFactory {

    public static GeocodingViewModel provideSearchController(GeocodingViewModelFactory factory, AddressRepository addressSource, RemoteConfigAccess geocoder) {
        // A null from createViewModel throws NullPointerException with this message, so callers
        // never receive null.
        return Preconditions.checkNotNull(factory.createViewModel(addressSource, geocoder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
