/*
 * Creates the PassParkingPresenter from the factory, the ParkingInteractor and the
 * ParkingSessionRepository, turning a null result from create into a NullPointerException with a
 * fixed message.
 */
package di.passparking;

import app.parking3.ParkingInteractor;

import dagger.internal.Preconditions;

import parking2.ParkingSessionRepository;

public final class PassParkingUseCaseModule {
    public static PassParkingPresenter providePassParkingUseCase(
            PassParkingPresenterFactory asParkingModule,
            ParkingInteractor repositoryExec,
            ParkingSessionRepository session
    ) {
        return Preconditions.checkNotNull(asParkingModule.create(repositoryExec, session), "Cannot return null from a non-@Nullable @Provides method");
    }
}
