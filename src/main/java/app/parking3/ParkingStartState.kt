/*
 * Outcomes of checking whether parking can start. Empty and Unknown carry no data. Three states
 * allow starting, with active sessions, a message or both. Two states report a failure with its
 * error, with or without the current active sessions.
 */
package app.parking3

import jj.ParkingHistoryItem

sealed class ParkingStartState {
    object Empty                : ParkingStartState()
    object Unknown              : ParkingStartState()

    data class CanStartWithSessions(
        val activeSessions:List<ParkingHistoryItem>
    )
        : ParkingStartState()

    data class CanStartWithSessionsAndMessage(
        val activeSessions:List<ParkingHistoryItem>,
        val infoMessage:String
    )
        : ParkingStartState()

    data class CanStartWithoutSessionsAndMessage(
        val infoMessage:String
    )
        : ParkingStartState()

    data class UnableToStartWithSessions(
        val error:Throwable,
        val activeSessions:List<ParkingHistoryItem>
    )
        : ParkingStartState()

    data class UnableToStartWithoutSessions(
        val error:Throwable
    )
        : ParkingStartState()
}
