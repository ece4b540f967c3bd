package app.parking

import app.model.Coordinates
import app.session.base.StateRenderer
import history.ParkingHistoryItem
import ga.k_2
import sb.w_2

/**
 * Renders ParkingViewState through StateRenderer; each observe method returns its own k_2 rather
 * than one combined stream.
 */
interface ParkingViewModel2: StateRenderer<ParkingViewState> {

    fun observeEvents(): k_2<w_2>

    fun observeActiveHistoryItem(): k_2<ParkingHistoryItem>

    fun observeExtendHistoryItem(): k_2<ParkingHistoryItem>

    fun observeHistoryItem(): k_2<ParkingHistoryItem>


    fun observeInitiated(): k_2<Boolean>

    fun observePermission(): k_2<Permission>

    fun observeGpsEnabled(): k_2<Boolean>

    fun observeRefresh(): k_2<Boolean>


    fun observeErrorUpdates(): k_2<w_2>

    fun observeCheckingPermissions(): k_2<Boolean>

    fun newInstance(): k_2<w_2>

    fun observeCoordinates(): k_2<Coordinates>

}
