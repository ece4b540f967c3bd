/*
 * Builds a SplashPresenter by passing the startup interactor, session interactor and context
 * straight through, so construction stays in one place.
 */
package splash

import android.content.Context
import session.SessionInteractor
import app.startup.SessionStartupInteractor

class SplashPresenterFactory {


    fun createPresenter(
        appInitializerInteractor: SessionStartupInteractor,
        sessionInteractor: SessionInteractor,
        context: Context
    ): SplashPresenter {
        return SplashPresenter(
            appInitializerInteractor,
            sessionInteractor,
            context,
        )
    }
}
