/*
 * Builds this package's VehiclesViewModel from the app.vehicles one through the given factory, and
 * a null result throws NullPointerException.
 */
package vehicles2;

import dagger.internal.Preconditions;


public final class MapConfigModule {

    public static VehiclesViewModel provideMapConfig(VehiclesPresenterFactory factory, app.vehicles.VehiclesViewModel viewModel) {
        return Preconditions.checkNotNull(factory.create(viewModel), "Cannot return null from a non-@Nullable @Provides method");
    }
}
