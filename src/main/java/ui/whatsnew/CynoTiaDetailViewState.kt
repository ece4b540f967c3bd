package ui.whatsnew

import app.whatsnew.detail.CynoTiaItem

/**
 * States of the news detail screen: loading, the item loaded, or the failure that stopped it.
 */
sealed class CynoTiaDetailViewState {
    object Loading : CynoTiaDetailViewState()
    data class Success(val item: CynoTiaItem) : CynoTiaDetailViewState()
    data class Error(val error: Throwable) : CynoTiaDetailViewState()
}
