package app.account.details

import app.session.base.StateRenderer
import ga.k_2

/**
 * Screen contract: supplies the load intent and renders AccountDetailsViewState values.
 */
interface AccountDetailsView : StateRenderer<AccountDetailsViewState>{
    fun getAccountDataIntent(): k_2<Unit>
}
