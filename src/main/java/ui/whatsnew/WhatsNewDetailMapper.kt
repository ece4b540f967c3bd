package ui.whatsnew

import app.whatsnew.CynoTiaDetailEntity
import ga.k_2
import ga.n_2
import mapper.toNotificationModel

/**
 * Converts the entity to a notification model and wraps it in a Success state.
 */
object WhatsNewDetailMapper : (CynoTiaDetailEntity) -> n_2<CynoTiaDetailViewState.Success> {

    override fun invoke(it: CynoTiaDetailEntity): n_2<CynoTiaDetailViewState.Success> {
        return k_2.K(CynoTiaDetailViewState.Success(it.toNotificationModel()))
    }
}
