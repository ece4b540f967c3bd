/*
 * Builds an AppUsagePresenter around the given preferences interactor.
 */
package parking.appusage

import app.preferences.PreferencesInteractor

internal class AppUsagePresenterFactory {

    fun create(interactor: PreferencesInteractor): AppUsagePresenter {
        return AppUsagePresenter(interactor)
    }

}
