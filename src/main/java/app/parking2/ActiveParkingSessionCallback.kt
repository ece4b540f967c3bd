/*
 * Declares what the active session view asks of its host: coordinates for stopping, loading and
 * error display, session screens, and reactions to stop events.
 */
package app.parking2

import app.model.Coordinates
import jj.ParkingHistoryItem

interface ActiveParkingSessionCallback {

    fun subscribeStopData(onLocationAcquired: (Coordinates) -> Unit)
    fun showError(throwable: Throwable, onErrorHandled: () -> Unit)
    fun hideLoading()
    fun showSessionDetails(parkingHistoryItem: ParkingHistoryItem)
    fun showLoading()
    fun onCountdownFinished()
    fun showSessionStarted(parkingHistoryItem: ParkingHistoryItem)
    fun onStopRequested(parkingHistoryItem: ParkingHistoryItem)
}
