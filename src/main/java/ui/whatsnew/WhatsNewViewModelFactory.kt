/*
 * Builds a WhatsNewViewModel around the given interactor, a new instance per call.
 */
package ui.whatsnew

import app.cynotia.CynoTiaInteractor

class WhatsNewViewModelFactory {

    fun create(cynoTiaInteractor: CynoTiaInteractor): WhatsNewViewModel {
        return WhatsNewViewModel(cynoTiaInteractor)
    }
}
