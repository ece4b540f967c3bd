/*
 * Defines a closed set of states for starting a parking session, covering fetching a duration,
 * validating a new session and creating it. The states without data are singleton objects, while
 * each error variant wraps a Throwable. The CanStart variants carry the vehicle and a start/end
 * Date window, and some add the list of active sessions or an info message.
 */
package app.parking.session

import app.model.ParkingData
import jj.ParkingHistoryItem
import app.parking.data.ParkingDurationDetails
import app.vehicle.Vehicle
import java.util.Date

/**
 * Because the class is sealed, every subtype is declared here. A Kotlin when over a
 * StartParkingState can therefore be exhaustive without an else branch, and adding a variant
 * forces each such when expression to handle it.
 */
sealed class StartParkingState {
    /**
     * Stages with no payload are objects, so they compare by identity and have no per-instance
     * data.
     */
    object GetDurationRequested : StartParkingState()
    object ValidatingNewParkingSessionStarted : StartParkingState()
    object CreateNewParkingSessionStarted : StartParkingState()
    data class GetDurationReceived(val timeWheel: ParkingDurationDetails) : StartParkingState()
    data class GetDurationError(val error: Throwable) : StartParkingState()
    data class ValidatingNewParkingSessionError(val error: Throwable) : StartParkingState()
    data class CreateNewParkingSessionError(val error: Throwable) : StartParkingState()
    data class CreateNewParkingSessionFinished(val parkingData: ParkingData) : StartParkingState()

    /**
     * Unlike the other error variants, this one also keeps the conflicting active sessions, the
     * vehicle and the requested window alongside the Throwable.
     */
    data class UnableToStartParkingWithActiveSessions(val error: Throwable,
                                                      val activeSessions: List<ParkingHistoryItem>,
                                                      val vehicle: Vehicle, val startDate: Date, val endDate: Date) : StartParkingState()

    data class CanStartParkingWithActiveSessions(val activeSessions: List<ParkingHistoryItem>,
                                                 val vehicle: Vehicle,
                                                 val startDate: Date,
                                                 val endDate: Date) : StartParkingState()

    /**
     * Carries the same fields as CanStartParkingWithActiveSessions plus a String, and data-class
     * equality counts that message.
     */
    data class CanStartParkingWithActiveSessionsAndInfoMessage(val activeSessions: List<ParkingHistoryItem>,
                                                               val vehicle: Vehicle,
                                                               val startDate: Date,
                                                               val endDate: Date,
                                                               val infoMessage: String) : StartParkingState()

    data class CanStartParkingWithNoActiveSessions(val vehicle: Vehicle,
                                                   val startDate: Date,
                                                   val endDate: Date) : StartParkingState()

    data class CanStartParkingWithoutActiveSessionsAndInfoMessage(val vehicle: Vehicle,
                                                                  val startDate: Date,
                                                                  val endDate: Date,
                                                                  val infoMessage: String) : StartParkingState()

    /**
     * Holds only the cause, with no vehicle, dates or session list.
     */
    data class UnableToStartParkingWithNoActiveSessions(val error: Throwable) : StartParkingState()
    object ParkingSessionDismissed : StartParkingState()

    /**
     * Carries the same vehicle and start/end window as CanStartParkingWithNoActiveSessions, but as
     * a separate type.
     */
    data class ShowConfirmationDialog(val vehicle: Vehicle, val startDate: Date, val endDate: Date) : StartParkingState()
}
