/*
 * Holds one screen state for short-duration parking. Every field defaults to null or false, so a
 * no-argument instance has no data, dialogs, wheel or error and is not loading. Updates come from
 * copy with changed fields.
 */
package app.parking.session

import app.dialog.ActiveSessionsDialog
import app.dialog.InfoMessageDialog
import app.dialog.ParkingConfirmationDialog
import app.model.ParkingData
import app.parking.data.ParkingDurationDetails

data class CreateNewShortDurationParkingViewState(
    val parkingData: ParkingData? = null,
    val showActiveSessionsDialog: ActiveSessionsDialog? = null,
    val showParkingConfirmationDialog: ParkingConfirmationDialog? = null,
    val showInfoMessageDialog: InfoMessageDialog? = null,
    val loading: Boolean = false,
    val blockInteractions: Boolean = false,
    val timeWheel: ParkingDurationDetails? = null,
    val error: Throwable? = null
)
