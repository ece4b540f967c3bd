/*
 * Models each step of a pass-parking flow as a closed set of states, so a Kotlin when over
 * ParkingSessionState can cover every case without an else branch. Object states carry nothing and
 * exist as single shared instances. Data-class states carry the vehicle, dates, zone, pass, active
 * sessions, info message or error that their step needs, and compare equal by those fields.
 */
package di.passparking

import app.parking.data.ParkingPass
import jj.ParkingHistoryItem
import jj.ParkingZone
import app.model.ParkingData
import app.vehicle.Vehicle
import java.util.Date

sealed class ParkingSessionState {
    /**
     * Idle, Initial and Loading hold no data, so each one is compared by identity.
     */
    object Idle : ParkingSessionState()
    object Initial : ParkingSessionState()
    object Loading : ParkingSessionState()

    // Estados de compra del pase
    data class BuyPassSuccess(val parkingData: ParkingData) : ParkingSessionState()
    /**
     * Gives the same text as the generated data-class toString: the class name and the error.
     */
    data class BuyPassError(val error: Throwable) : ParkingSessionState() {
        override fun toString(): String {
            return "BuyPassError(error=$error)"
        }
    }

    // Estados de validación
    object Validating : ParkingSessionState()
    data class ValidatingNewParkingSessionError(val error: Throwable) : ParkingSessionState()

    // Estados para fechas
    data class EndTimeReceived(
            val startDate: Date,
            val endDate: Date
    ) : ParkingSessionState()
    data class ErrorLoadingEndTime(val error: Throwable) : ParkingSessionState() {
        override fun toString(): String {
            return "ErrorLoadingEndTime(error=$error)"
        }

    }

    // Estados de sesiones
    data class CanStartParkingWithNoActiveSessions(
            val vehicle: Vehicle,
            val startDate: Date,
            val endDate: Date,
            val parkingZone: ParkingZone,
            val parkingPass: ParkingPass
    ) : ParkingSessionState()

    data class CanStartParkingWithActiveSessions(
            val activeSessions: List<ParkingHistoryItem>,
            val vehicle: Vehicle,
            val startDate: Date,
            val endDate: Date,
            val parkingZone: ParkingZone,
            val parkingPass: ParkingPass
    ) : ParkingSessionState()

    data class CanStartParkingWithoutActiveSessionsAndInfoMessage(
            val vehicle: Vehicle,
            val startDate: Date,
            val endDate: Date,
            val parkingZone: ParkingZone,
            val parkingPass: ParkingPass,
            val infoMessage: String
    ) : ParkingSessionState()

    data class CanStartParkingWithActiveSessionsAndInfoMessage(
            val activeSessions: List<ParkingHistoryItem>,
            val vehicle: Vehicle,
            val startDate: Date,
            val endDate: Date,
            val parkingZone: ParkingZone,
            val parkingPass: ParkingPass,
            val infoMessage: String
    ) : ParkingSessionState()

    /**
     * Unlike UnableToStartParkingWithNoActiveSessions, this state keeps the whole parking context
     * next to the error.
     */
    data class UnableToStartParkingWithActiveSessions(
            val error: Throwable,
            val activeSessions: List<ParkingHistoryItem>,
            val vehicle: Vehicle,
            val startDate: Date,
            val endDate: Date,
            val parkingZone: ParkingZone,
            val parkingPass: ParkingPass
    ) : ParkingSessionState()

    data class UnableToStartParkingWithNoActiveSessions(
            val error: Throwable
    ) : ParkingSessionState()

    /**
     * Here parkingPass comes before parkingZone, the reverse of the other states, so destructuring
     * by position gives component4 as the pass.
     */
    data class ShowConfirmationDialog(
            val vehicle: Vehicle,
            val startDate: Date,
            val endDate: Date,
            val parkingPass: ParkingPass,
            val parkingZone: ParkingZone
    ) : ParkingSessionState()
}
