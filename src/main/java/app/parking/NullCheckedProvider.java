package app.parking;

import dagger.internal.Preconditions;

import app.parking3.ParkingInteractor;

import session.SessionInteractor;

public final class NullCheckedProvider {
  /**
   * Static, so the component calls it without an instance; the message says the factory result
   * must not be null.
   */
  public static ParkingViewModel provideChecked(ParkingUseCaseFactory module, ParkingInteractor interactor, SessionInteractor sessionInteractor) {
    return Preconditions.checkNotNull(module.createParkingUseCase(interactor, sessionInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
