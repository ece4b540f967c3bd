/*
 * Declares a Dagger Android injector type for VehicleDetailsFragment, with no members of its own.
 */
package app.screen

import dagger.android.AndroidInjector

interface FragmentInjectorBuilder : AndroidInjector<VehicleDetailsFragment>
