/*
 * Holds the immutable pass-parking screen state in three groups: dialogs and fullscreen loading,
 * the end-time lookup with its dates and error, and the pass purchase with its result.
 */
package di.passparking

import app.model.ParkingData
import dialogs.data.ActiveSessionsDialogData
import dialogs.data.ParkingConfirmationDialogData
import dialogs.data.ParkingSessionDialogData
import java.util.Date

data class PassParkingViewState(
    val showFullscreenLoading: Boolean = false,
    val showConfirmationDialog: ParkingConfirmationDialogData? = null,
    val showActiveSessionsDialog: ActiveSessionsDialogData? = null,
    val showInfoMessageDialog: ParkingSessionDialogData? = null,

    val loadingEndTime: Boolean = true,
    val endTimeError: Throwable? = null,
    val startTime: Date? = null,
    val endTime: Date? = null,

    val loadingBuyPass: Boolean = false,
    val buyPassError: Throwable? = null,
    val buyPassData: ParkingData? = null

)
