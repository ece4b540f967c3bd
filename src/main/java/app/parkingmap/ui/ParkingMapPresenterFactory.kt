/*
 * Builds a ParkingMapPresenter from a context, a ParkingSessionRepository, a WelraZoViewModel and
 * a RemoteConfigAccess, passing each through unchanged and in that order.
 */
package app.parkingmap.ui

import android.content.Context
import app.config2.RemoteConfigAccess
import app.welrazo.WelraZoViewModel
import parking2.ParkingSessionRepository

class ParkingMapPresenterFactory {
    fun createPresenter(
        context: Context,
        newParkingSessionsInteractor: ParkingSessionRepository,
        welraZoInteractor: WelraZoViewModel,
        settingsInteractor: RemoteConfigAccess
    ): ParkingMapPresenter {
        // Each call builds a new presenter, and nothing is cached.
        return ParkingMapPresenter(
            context,
            newParkingSessionsInteractor,
            welraZoInteractor,
            settingsInteractor
        )
    }

}
