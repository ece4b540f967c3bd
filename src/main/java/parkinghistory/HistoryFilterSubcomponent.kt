/*
 * Dagger subcomponent exposing an AndroidInjector that injects HistoryFilterFragment instances.
 */
package parkinghistory

import dagger.Subcomponent
import dagger.android.AndroidInjector

@Subcomponent
internal interface HistoryFilterSubcomponent : AndroidInjector<HistoryFilterFragment>
