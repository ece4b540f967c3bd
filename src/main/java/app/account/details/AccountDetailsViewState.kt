/*
 * Three screen states; Loading is a single object and the others compare by value, which the
 * presenter's distinctUntilChanged relies on.
 */
package app.account.details

import app.account.AccountDetailsData

sealed class AccountDetailsViewState {
    data class OnAccountReceived(val account: AccountDetailsData) : AccountDetailsViewState()
    data class OnAccountError(val error: Throwable) : AccountDetailsViewState()
    object Loading : AccountDetailsViewState()
}
