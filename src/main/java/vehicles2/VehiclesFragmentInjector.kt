/*
 * Dagger AndroidInjector type used to inject VehiclesFragment2 instances.
 */
package vehicles2

import dagger.android.AndroidInjector

interface VehiclesFragmentInjector: AndroidInjector<VehiclesFragment2>
