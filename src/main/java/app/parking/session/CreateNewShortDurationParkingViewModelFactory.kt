/*
 * Builds CreateNewShortDurationParkingViewModel2 from its three dependencies, passing each one
 * through unchanged.
 */
package app.parking.session

import app.analytics.AnalyticsRepository
import app.parking3.ParkingInteractor
import parking2.ParkingSessionRepository

class CreateNewShortDurationParkingViewModelFactory {

    fun createViewModel(
            parkingSessionsInteractor: ParkingInteractor,
            newParkingSessionsInteractor: ParkingSessionRepository,
            analyticsRepository: AnalyticsRepository
    ): CreateNewShortDurationParkingViewModel2 {
        // Creates a new presenter on every call; the factory keeps no instance or state of its
        // own.
        return CreateNewShortDurationParkingViewModel2(
                parkingSessionsInteractor = parkingSessionsInteractor,
                newParkingSessionsInteractor = newParkingSessionsInteractor,
                analyticsRepository = analyticsRepository
        )
    }
}
