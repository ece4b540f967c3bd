package norribex

import app.model.AddressBar

/**
 * One step of each geocoding lookup, reduced by NorriBexViewModel into NorriBexViewState.
 */
sealed class NorriBexPartialViewState {
    object ReverseLoading : NorriBexPartialViewState()
    data class ReverseSuccess(val address: AddressBar) : NorriBexPartialViewState()
    data class ReverseError(val error: Throwable) : NorriBexPartialViewState()
    object ReverseFromLocationIdLoading : NorriBexPartialViewState()
    data class ReverseFromLocationIdSuccess(val address: AddressBar) : NorriBexPartialViewState()
    data class ReverseFromLocationIdError(val error: Throwable) : NorriBexPartialViewState()
    object ForwardLoading : NorriBexPartialViewState()
    data class ForwardSuccess(val addresses: List<AddressBar>) : NorriBexPartialViewState()
    data class ForwardError(val error: Throwable) : NorriBexPartialViewState()
}
