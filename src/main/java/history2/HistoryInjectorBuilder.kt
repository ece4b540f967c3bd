/*
 * Dagger Android injector interface for HistoryFragment.
 */
package history2

import dagger.android.AndroidInjector

interface HistoryInjectorBuilder : AndroidInjector<HistoryFragment>
