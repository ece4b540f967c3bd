package app.parking;

import fa.c_2;

import app.parking3.ParkingInteractor;

import interactor.SessionInteractor;

import rb.a_2;

public final class NullCheckedProvider implements a_2 {
  /**
   * Static, so the component calls it without an instance; the message says the factory result
   * must not be null.
   */
  public static ParkingViewModel provideChecked(ParkingUseCaseFactory module, ParkingInteractor interactor, SessionInteractor sessionInteractor) {
    return c_2.c(module.createParkingUseCase(interactor, sessionInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
