/*
 * States of an account load: idle, received AccountData, or the Throwable that ended it.
 */
package app.account2

import app.model.AccountData

sealed class AccountViewState {
    object AccountViewStateIdle : AccountViewState()
    data class OnAccountReceived(
        val accountData: AccountData
    ) : AccountViewState()
    data class OnAccountError(
        val error: Throwable
    ) : AccountViewState()
}
