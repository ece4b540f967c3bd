/*
 * Declares a Dagger Android injector type for ParkingFragment without adding members of its own.
 */
package app.parking

import dagger.android.AndroidInjector

interface ParkingSubcomponentFactory : AndroidInjector<ParkingFragment>
