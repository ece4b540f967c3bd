/*
 * Turns any failure into an Error view state holding that throwable.
 */
package ui.whatsnew

object WhatsNewErrorMapper : (Throwable) -> CynoTiaDetailViewState {

    override fun invoke(it: Throwable): CynoTiaDetailViewState {
        return CynoTiaDetailViewState.Error(it)
    }
}
