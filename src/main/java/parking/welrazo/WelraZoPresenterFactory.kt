/*
 * Builds a WelraZoPresenter from the given WelraZoViewModel.
 */
package parking.welrazo

import app.welrazo.WelraZoViewModel

internal class WelraZoPresenterFactory {

    fun create(welraZoInteractor: WelraZoViewModel): WelraZoPresenter {
        return WelraZoPresenter(welraZoInteractor)
    }
}
