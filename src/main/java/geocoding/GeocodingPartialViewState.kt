/*
 * Partial results of the three geocoding lookups: by coordinates, by location id and by text
 * query. Each lookup emits its Loading, then either Success or Error, and the reducer changes only
 * that lookup's three fields.
 */
package geocoding

import app.model.AddressBar

/**
 * One step of each geocoding lookup, reduced by GeocodingViewModel into GeocodingViewState.
 */
sealed class GeocodingPartialViewState {
    object ReverseLoading : GeocodingPartialViewState()
    data class ReverseSuccess(val address: AddressBar) : GeocodingPartialViewState()
    data class ReverseError(val error: Throwable) : GeocodingPartialViewState()
    object ReverseFromLocationIdLoading : GeocodingPartialViewState()
    data class ReverseFromLocationIdSuccess(val address: AddressBar) : GeocodingPartialViewState()
    data class ReverseFromLocationIdError(val error: Throwable) : GeocodingPartialViewState()
    object ForwardLoading : GeocodingPartialViewState()
    /**
     * An empty list is still a success, not an error.
     */
    data class ForwardSuccess(val addresses: List<AddressBar>) : GeocodingPartialViewState()
    data class ForwardError(val error: Throwable) : GeocodingPartialViewState()
}
