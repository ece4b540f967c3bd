/*
 * Contract for a view that renders account states and emits a request for account data.
 */
package app.account2

import app.session.base.StateRenderer
import io.reactivex.Observable

interface AccountView : StateRenderer<AccountViewState> {
    fun getAccountDataIntent(): Observable<Unit>
}
