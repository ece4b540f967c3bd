/*
 * Declares what the parking map screen's view must do: show or hide loading, errors, vehicle
 * selection, the parking wheel and WelraZo detail, and receive map and session events. It holds no
 * state itself. isLoading and isVisibleToUser let callers ask about the view's current condition.
 */
package app.parkingmap.ui

import app.vehicle.Vehicle

interface ParkingMapView2 {

    fun showInfoMessage()

    fun showVehicleSelection()
    fun setExtending(extending: Boolean)
    fun showNewParkingSession()

    fun showParkingWheel()
    fun showWelraZoDetail()

    fun hideParkingWheel()

    fun hideWelraZoDetail()

    fun showSelectedVehicle(selectedVehicle: Vehicle?)
    fun close()
    /**
     * Returns a Boolean, so an implementation can report whether it dealt with the error itself.
     */
    fun handleError(error: Throwable): Boolean
    fun showLoading()

    fun isLoading(): Boolean

    fun hideLoading()
    fun showError()
    fun showParkingClosed()

    fun showExtendingFinished()

    // Called by ParkingMap on its host as the map and the new-session sheet change.
    fun onWelraZoAction()
    fun onMapReady()
    fun onParkingSessionRendered()
    fun onInteractionEnabledChanged(enabled: Boolean)
    fun onMapStyleChanged()
    fun onAddressSelected()
    fun onNewParkingSessionStopped()
    fun isVisibleToUser(): Boolean
    fun onMapMoveStarted()
    fun onParkingClosed()
    fun onServerError()
    fun onTimeout()
    fun onPrimaryAction()
    fun onSecondaryAction()
    fun selectVehicle(vehicle: Vehicle?)
    fun onNewParkingSessionStarted()
}
