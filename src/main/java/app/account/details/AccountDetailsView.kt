/*
 * Contract between fragment and presenter: one load intent, plus renderState from StateRenderer.
 */
package app.account.details

import app.session.base.StateRenderer
import io.reactivex.Observable

interface AccountDetailsView : StateRenderer<AccountDetailsViewState>{
    fun getAccountDataIntent(): Observable<Unit>
}
