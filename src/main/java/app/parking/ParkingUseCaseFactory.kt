/*
 * Builds a ParkingViewModel by passing a parking interactor and a session interactor straight to
 * its constructor; the factory keeps no state.
 */
package app.parking

import app.parking3.ParkingInteractor
import session.SessionInteractor

class ParkingUseCaseFactory {
    fun createParkingUseCase(
        parkingInteractor: ParkingInteractor,
        sessionInteractor: SessionInteractor
    ): ParkingViewModel {
        return ParkingViewModel(parkingInteractor, sessionInteractor)
    }
}
