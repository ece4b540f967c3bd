/*
 * Sealed set of history screen states: loading, two errors with a Throwable, empty, loaded items.
 */
package history2

import jj.ParkingHistoryItem

sealed interface HistoryState {
    object Loading : HistoryState
    class NetworkError(val error: Throwable) : HistoryState
    class ServerError(val error: Throwable) : HistoryState
    object Empty : HistoryState
    class Loaded(val parkingHistoryItems: List<ParkingHistoryItem>) : HistoryState
}
