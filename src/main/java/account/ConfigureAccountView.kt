/*
 * Defines the contract ConfigureAccountFragment implements: it renders AccountContractsState and
 * exposes the back-press, configuration-request and unit event streams to the presenter.
 */
package account

import app.session.base.StateRenderer
import io.reactivex.Observable
import pt.raldalix.vvestacionar.ui.configure_account.register.model.ConfigureAccountRequest

interface ConfigureAccountView :
        StateRenderer<AccountContractsState> {
    fun backPressFlow(): Observable<Unit>
    fun configureAccountRequests(): Observable<ConfigureAccountRequest>
    val unitSubject: Observable<Unit>
}
