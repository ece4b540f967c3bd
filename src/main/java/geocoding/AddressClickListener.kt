/*
 * Callbacks a view raises when the user picks an address, closes, or retries.
 */
package geocoding

import com.mapbox.geojson.Point

interface AddressClickListener {
    fun onAddressClick(latitude: Double, longitude: Double, isBack: Boolean = false, item: Int = -1)

    fun getLastKnownPosition(): Point?

    fun onCloseClick()

    fun onRetryClick()
}
