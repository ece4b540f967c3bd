/*
 * Builds a SupportPresenter around the given RemoteConfigAccess and holds no state of its own.
 */
package app.support

import app.config2.RemoteConfigAccess

class SupportPresenterFactory {
    fun createSupportPresenter(settingsInteractor: RemoteConfigAccess): SupportPresenter {
        return SupportPresenter(settingsInteractor)
    }

}
