/*
 * Declares a Dagger Android injector type that injects members into ShortDurationParking.
 */
package app.parking.session

import dagger.android.AndroidInjector
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.short_duration_parking.ShortDurationParking

interface ShortDurationParkingSubcomponent : AndroidInjector<ShortDurationParking>
