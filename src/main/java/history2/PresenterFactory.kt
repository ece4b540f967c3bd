/*
 * Builds a HistoryPresenter around the given parking interactor.
 */
package history2

import app.parking3.ParkingInteractor

class PresenterFactory {

    fun create(interactor: ParkingInteractor): HistoryPresenter {
        return HistoryPresenter(interactor)
    }
}
