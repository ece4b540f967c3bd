/*
 * Lists the states and one-shot steps the parking screen's view can be put into: payload-free
 * steps are singleton objects, and results and failures are data classes carrying what the view
 * needs. A caller chooses one value per update, and ParkingInteractor builds ParkingResults from
 * the map search.
 */
package app.parking

import app.model.Coordinates
import jj.ParkingHistoryItem
import java.util.Date

/**
 * Sealed, so a when over ParkingViewPartialState can be exhaustive without an else branch.
 */
sealed class ParkingViewPartialState {
    object Dismiss: ParkingViewPartialState()
    object Back: ParkingViewPartialState()
    object Start: ParkingViewPartialState()
    object Retry: ParkingViewPartialState()
    object Refresh: ParkingViewPartialState()
    object Cancel: ParkingViewPartialState()
    object Idle: ParkingViewPartialState()
    object Stop: ParkingViewPartialState()
    object Close : ParkingViewPartialState()
    object Loading: ParkingViewPartialState()
    object CheckingGPSStatus: ParkingViewPartialState()
    object CheckingPermissions: ParkingViewPartialState()
    object ContinueBrowsing: ParkingViewPartialState()
    object ShowMap: ParkingViewPartialState()
    data class InitiatedParkingSession(val initiated: Boolean) : ParkingViewPartialState()
    data class LoadingParkingResults(val forceGoToPosition: Boolean) : ParkingViewPartialState()
    data class MapData(val styleUrl: String): ParkingViewPartialState()
    /**
     * Keeps the failure itself, so the view can tell error kinds apart.
     */
    data class MapDataError(val error: Throwable): ParkingViewPartialState()
    data class ExtendParkingSession(val historyItem: ParkingHistoryItem): ParkingViewPartialState()
    data class UpdateParkingSession(val historyItem: ParkingHistoryItem): ParkingViewPartialState()
    /**
     * In ParkingInteractor.getParkingSessions2, activeParking is the search's sessions that
     * filterActiveSessions keeps, and serverDate is the search's date, asserted non-null there.
     */
    data class ParkingResults(val activeParking: List<ParkingHistoryItem>, val serverDate: Date): ParkingViewPartialState()
    data class ParkingResultsError(val error: Throwable): ParkingViewPartialState()
    data class ShowMapDynamicLink(val coordinates: Coordinates): ParkingViewPartialState()
}
