/*
 * Contract through which the history pager reports session changes, user actions, loading and
 * errors to its host, and through which it asks the host to deliver location updates.
 */
package parking.history.ui

import app.model.Coordinates
import jj.ParkingHistoryItem

interface HistoryCallback {

    fun setLoading(loading: Boolean)
    fun onSessionChanged(parkingSession: ParkingHistoryItem)
    fun observeLocation(callback: (Coordinates) -> Unit)
    fun onError(exception: Throwable, onDismiss: () -> Unit)

    fun onExtendClicked()
    fun onStartClicked()
    fun onPaymentRequested(parkingSession: ParkingHistoryItem)

    fun onItemSelected(parkingSession: ParkingHistoryItem)
    fun onItemRemoved(parkingSession: ParkingHistoryItem)

    fun hideParkingWheel()
    fun showParkingWheel()

    fun close()
}
