/*
 * Immutable snapshot of three geocoding lookups, each with its own loading, error and result
 * fields.
 */
package geocoding

import app.model.AddressBar

/**
 * Defaults mark reverse geocoding as loading and the other two lookups idle; forward results are a
 * list.
 */
data class GeocodingViewState(
    val reverseGeocodingLoading: Boolean = true,
    val reverseGeocodingError: Throwable? = null,
    val reverseGeocodingAddress: AddressBar? = null,
    val reverseGeocodingFromLocationIdLoading: Boolean = false,
    val reverseGeocodingFromLocationIdError: Throwable? = null,
    val reverseGeocodingFromLocationIdAddress: AddressBar? = null,
    val forwardGeocodingLoading: Boolean = false,
    val forwardGeocodingError: Throwable? = null,
    val forwardGeocodingAddress: List<AddressBar>? = null
)
