/*
 * Creates the CynoTiaPresenter from the factory and interactor, turning a null result from create
 * into a NullPointerException with a fixed message.
 */
package di.parkingsession;

import app.cynotia.CynoTiaInteractor;

import dagger.internal.Preconditions;

public final class ParkingSessionProvidesModule {
    public static CynoTiaPresenter providePresenter(
            CynoTiaPresenterFactory asParkingModule,
            CynoTiaInteractor repositoryExec
    ) {
        return Preconditions.checkNotNull(asParkingModule.create(repositoryExec), "Cannot return null from a non-@Nullable @Provides method");
    }
}
