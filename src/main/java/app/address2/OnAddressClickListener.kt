/*
 * Callbacks AddressAdapter fires: the full AddressBar when coordinates exist, else its
 * hereLocationId.
 */
package app.address2

import app.model.AddressBar

interface OnAddressClickListener {
    fun onAddressSelected(address: AddressBar, isParking: Boolean, addressId: Int)

    fun onPlainAddressSelected(address: String)
}
