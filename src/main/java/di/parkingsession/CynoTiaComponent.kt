/*
 * Declares the Dagger AndroidInjector contract for injecting CynoTiaView instances.
 */
package di.parkingsession

import dagger.android.AndroidInjector

internal interface CynoTiaComponent : AndroidInjector<CynoTiaView> {
}
