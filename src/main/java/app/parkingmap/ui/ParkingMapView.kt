/*
 * Declares the five intent streams that ParkingMapPresenter.bindIntents maps into results;
 * renderState, inherited through StateRenderer, receives each reduced ParkingMapViewState on the
 * main thread.
 */
package app.parkingmap.ui

import app.model.NewParkingSessionData
import app.parking.data.ParkingSessionData
import app.session.base.StateRenderer
import io.reactivex.Observable
import polygon.PolygonSelection

interface ParkingMapView : StateRenderer<ParkingMapViewState> {

    fun observeWelraZo(): Observable<ParkingSessionData>

    fun observeSelectedLocation(): Observable<PolygonSelection>

    fun observeIsLoading(): Observable<Boolean>

    fun observeVehicleAvailable(): Observable<Boolean>

    fun observeNewParkingSession(): Observable<NewParkingSessionData>
}
