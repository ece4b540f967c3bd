/*
 * Builds a ParkingSessionPresenter around the given ParkingInteractor, with no other setup.
 */
package app.parking2

import app.parking3.ParkingInteractor

class ParkingPresenterFactory {

    fun create(interactor: ParkingInteractor): ParkingSessionPresenter {
        return ParkingSessionPresenter(interactor)
    }
}
