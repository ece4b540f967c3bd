package parking.welrazo

import app.parking.detail.WelraZoServiceDetail

/**
 * What the service details screen shows: loading, the loaded service, or the failure.
 */
sealed class WelraZoServiceViewState {
    object ViewStateLoading : WelraZoServiceViewState()
    data class ViewStateSuccess(val serviceDetail: WelraZoServiceDetail) : WelraZoServiceViewState()
    data class ViewStateError(val error: Throwable) : WelraZoServiceViewState()
}
