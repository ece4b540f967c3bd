/*
 * Holds every state the presenter renders: plain CynoTia states come from loading, and
 * ChangeCynoTiaStatus states come from a status change.
 */
package di.parkingsession

import app.whatsnew.ui.WhatsNewItem

internal sealed class CynoTiaState {
    object CynoTiaIdle : CynoTiaState()
    object CynoTiaEmpty : CynoTiaState()
    data class CynoTiaSuccessful(val cynoTiaList: List<WhatsNewItem>) : CynoTiaState()
    data class CynoTiaError(val error: Throwable) : CynoTiaState()

    /**
     * In the status-change flow, Successful carries the list reloaded after the change.
     */
    object ChangeCynoTiaStatusIdle : CynoTiaState()
    data class ChangeCynoTiaStatusSuccessful(val cynoTiaList: List<WhatsNewItem>) : CynoTiaState()
    data class ChangeCynoTiaStatusError(val error: Throwable) : CynoTiaState()
}
