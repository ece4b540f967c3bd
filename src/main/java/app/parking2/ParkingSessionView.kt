/*
 * Declares the two intent streams the parking presenter reads and the rendering of its result
 * states.
 */
package app.parking2

import app.parking.data.StopParkingData
import app.session.base.StateRenderer
import io.reactivex.Observable

interface ParkingSessionView : StateRenderer<ParkingSessionResult> {
    fun loadSessions(): Observable<StopParkingData>

    fun stopSession(): Observable<StopParkingData>
}
