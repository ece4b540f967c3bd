/*
 * View contract: emits app-usage changes and renders SaveResult states.
 */
package parking.appusage

import app.session.base.StateRenderer
import io.reactivex.Observable
import pt.raldalix.domain.model.AppUsage

internal interface AppUsageView: StateRenderer<SaveResult> {

    fun appUsageChanges(): Observable<AppUsage>
}
