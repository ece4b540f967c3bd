/*
 * Lists the outcomes the parking map flow can report, as a sealed hierarchy so that a `when` over
 * them can be exhaustive. Singleton objects mark steps that carry no data. Data classes carry the
 * wheel, location, history item and vehicle gathered while preparing or extending a session, or
 * the error or detail from loading WelraZo detail.
 */
package app.parkingmap.ui

import jj.ParkingHistoryItem
import app.model.ParkingLocation
import welrazo.WelraZoDetailUI
import app.parking.data.ParkingWheel
import app.vehicle.Vehicle

sealed class ParkingMapResult {

    object IdleParkingMap : ParkingMapResult()
    object LoadingParkingMap : ParkingMapResult()
    object ResetParkingMap : ParkingMapResult()
    object CancelledParkingMap : ParkingMapResult()
    object ParkingInitiated : ParkingMapResult()
    object NewParkingSessionLoading : ParkingMapResult()
    object InfoMessageDismiss : ParkingMapResult()
    /**
     * notifyParent travels with the close, so one result type covers closing both with and without
     * the parent being told.
     */
    data class CloseNewParkingSession(val notifyParent: Boolean) : ParkingMapResult()

    data class ExtendingParkingSessionSuccess(
        val parkingWheel: ParkingWheel?,
        val parkingHistoryItem: ParkingHistoryItem,
        val selectedVehicle: Vehicle?
    ) : ParkingMapResult()

    data class PreparingNewParkingSessionSuccess(
        val parkingWheel: ParkingWheel?,
        val parkingLocation: ParkingLocation?,
        val historyItem: ParkingHistoryItem?,
        val selectedVehicle: Vehicle?
    ) : ParkingMapResult()

    /**
     * Keeps the vehicle, location and history item known at the time of the failure next to the
     * error, and any of them may be null.
     */
    data class PreparingNewParkingSessionError(
        val error: Throwable,
        val selectedVehicle: Vehicle?,
        val parkingLocation: ParkingLocation?,
        val parkingHistoryItem: ParkingHistoryItem?
    ) : ParkingMapResult()

    data class ErrorWelraZoDetail(val error: Throwable) : ParkingMapResult()
    data class SuccessWelraZoDetail(val welraZoDetailUI: WelraZoDetailUI) : ParkingMapResult()
}
