/*
 * Immutable screen state whose defaults show the loading indicator with no items and no errors;
 * the presenter's reducer copies from it.
 */
package history2

import jj.ParkingHistoryItem
import app.vehicle.Vehicle

data class HistoryViewState(
    val loadingHistory: Boolean = true,
    val refreshingHistory: Boolean = false,
    val parkingHistoryItems: List<ParkingHistoryItem>? = null,
    val vehicles: List<Vehicle>? = null,
    val errorLoadingVehicles: Throwable? = null,
    val errorLoading: Throwable? = null,
    val errorRefreshing: Throwable? = null
)
