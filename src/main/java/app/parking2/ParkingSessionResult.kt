/*
 * Defines the closed set of states the parking presenter emits: a stop in progress, a loaded item,
 * a completed stop or a failure.
 */
package app.parking2

import jj.ParkingHistoryItem

sealed class ParkingSessionResult {
    object StopParkingRequested : ParkingSessionResult()
    data class LoadingParkingSessionEnded(val parkingHistoryItem: ParkingHistoryItem) : ParkingSessionResult()
    data class StopParkingWithSuccess(val parkingHistoryItem: ParkingHistoryItem) : ParkingSessionResult()
    data class StopParkingWithError(val error: Throwable, val refreshSessions: Boolean) : ParkingSessionResult()
}
