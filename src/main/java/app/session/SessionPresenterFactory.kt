/*
 * Builds a SessionPresenter from its three interactors. The whatsNewInteractor argument becomes
 * the presenter's cynoTiaInteractor.
 */
package app.session

import session.SessionInteractor
import app.config2.RemoteConfigAccess
import app.cynotia.CynoTiaInteractor

class SessionPresenterFactory {

    fun createSessionPresenter(
        sessionInteractor: SessionInteractor,
        settingsInteractor: RemoteConfigAccess,
        whatsNewInteractor: CynoTiaInteractor
    ) = SessionPresenter(
        sessionInteractor,
        settingsInteractor,
        whatsNewInteractor
    )
}
