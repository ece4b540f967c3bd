/*
 * Holds one immutable snapshot of the parking screen. Its defaults describe the starting point:
 * permission and GPS checks are pending, and nothing is requested or loaded.
 */
package app.parking

import app.model.Coordinates
import jj.ParkingHistoryItem
import java.util.Date

/**
 * As a data class, equal field values make equal states. Paired fields such as styleUrl with
 * errorOnStyleUrl, or activeParking with activeParkingError, hold a result or its failure.
 */
data class ParkingViewState(
    val initiatedParkingSession: Boolean = false,
    val keepBrowsing: Boolean = false,
    val forceGoToMyLocation: Boolean = false,
    val forceGoToDynamicLocation: Coordinates? = null,
    val showPermissionsRationale: Boolean = false,
    val askForPermission: Boolean = false,
    val permissionsOK: Boolean = false,
    val checkingPermissions: Boolean = true,
    val checkingGPSStatus: Boolean = true,
    val askToEnableGps: Boolean = false,
    val styleUrl: String? = null,
    val darkStyleUrl: String? = null,
    val errorOnStyleUrl: Throwable? = null,
    val restartApp: Boolean = false,
    val refreshActiveParking: Boolean = false,
    val activeParking: List<ParkingHistoryItem>? = null,
    val serverDate: Date? = null,
    val activeParkingError: Throwable? = null,
    val extendHistoryItem: ParkingHistoryItem? = null
)
