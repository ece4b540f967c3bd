/*
 * Dagger Android injector type for ParkingMap. It declares no members of its own.
 */
package app.parkingmap.ui

import dagger.android.AndroidInjector
import pt.raldalix.vvestacionar.ui.map.view.parking_map.ParkingMap

interface ParkingMapSubcomponent: AndroidInjector<ParkingMap> {
}
