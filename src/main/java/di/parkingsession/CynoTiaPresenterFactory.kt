/*
 * Builds a new CynoTiaPresenter around the given interactor on each call.
 */
package di.parkingsession

import app.cynotia.CynoTiaInteractor

internal class CynoTiaPresenterFactory {
    fun create(cynoTiaInteractor: CynoTiaInteractor) = CynoTiaPresenter(cynoTiaInteractor)
}
