/*
 * Immutable snapshot of the parking map screen. Its defaults describe an idle screen with no
 * loading, no error and nothing selected. As a data class, it is changed through copy and compared
 * by value.
 */
package app.parkingmap.ui

import jj.ParkingHistoryItem
import app.model.ParkingLocation
import welrazo.WelraZoDetailUI
import app.parking.data.ParkingWheel
import app.vehicle.Vehicle

/**
 * error and errorWelraZoDetail are separate fields, so a failed detail load does not overwrite a
 * session error.
 */
data class ParkingMapViewState(
        val hasShowedInfoMessage: Boolean = false,
        val selectVehicle: Boolean = false,
        val extending: Boolean = false,
        val notifyParentOfParkingClosed: Boolean = false,
        val loading: Boolean = false,
        val initiated: Boolean = false,
        val error: Throwable? = null,
        val parkingWheel: ParkingWheel? = null,
        val parkingHistoryItem: ParkingHistoryItem? = null,
        val selectedVehicle: Vehicle? = null,
        val parkingLocation: ParkingLocation? = null,
        val infoMessage: String? = null,
        val isLoadingWelraZoDetail: Boolean = false,
        val welraZoDetailUI: WelraZoDetailUI? = null,
        val errorWelraZoDetail: Throwable? = null)
