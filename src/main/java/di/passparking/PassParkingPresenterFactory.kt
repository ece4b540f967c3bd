/*
 * Builds a PassParkingPresenter by passing both given collaborators, in the same order, straight
 * to its constructor, with no other setup.
 */
package di.passparking

import app.parking3.ParkingInteractor
import parking2.ParkingSessionRepository

class PassParkingPresenterFactory {

    fun create(
            parkingSessionsInteractor: ParkingInteractor,
            newParkingSessionsInteractor: ParkingSessionRepository
    )
            : PassParkingPresenter {
        return PassParkingPresenter(
                parkingSessionsInteractor,
                newParkingSessionsInteractor
        )
    }

}
