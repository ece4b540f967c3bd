/*
 * Holds a required history item and device coordinates that may be null.
 */
package app.parking.data

import app.model.Coordinates
import jj.ParkingHistoryItem

data class StopParkingData (
    val parkingHistoryItem: ParkingHistoryItem,
    val deviceCoordinates: Coordinates?
)
