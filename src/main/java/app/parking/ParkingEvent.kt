package app.parking

import app.model.Coordinates
import jj.ParkingHistoryItem
import java.util.Date

/**
 * Sealed, so a when over ParkingEvent can be exhaustive without an else branch.
 */
sealed class ParkingEvent {
    /**
     * Events without data are singletons and compare by identity.
     */
    object Dismiss: ParkingEvent()
    object Back: ParkingEvent()
    object Start: ParkingEvent()
    object Retry: ParkingEvent()
    object Refresh: ParkingEvent()
    object Cancel: ParkingEvent()
    object Idle: ParkingEvent()
    object Stop: ParkingEvent()
    object Close : ParkingEvent()
    object Loading: ParkingEvent()
    /**
     * Events carrying data are data classes, so two with equal fields compare equal.
     */
    data class InitiatedParkingSession(val initiated: Boolean) : ParkingEvent()
    data class LoadingParkingResults(val forceGoToPosition: Boolean) : ParkingEvent()
    data class MapData(val styleUrl: String): ParkingEvent()
    data class MapDataError(val error: Throwable): ParkingEvent()
    data class ExtendParkingSession(val historyItem: ParkingHistoryItem): ParkingEvent()
    data class UpdateParkingSession(val historyItem: ParkingHistoryItem): ParkingEvent()
    data class ParkingResults(val activeParking: List<ParkingHistoryItem>, val serverDate: Date): ParkingEvent()
    data class ParkingResultsError(val error: Throwable): ParkingEvent()
    data class ShowMapDynamicLink(val coordinates: Coordinates): ParkingEvent()
}
