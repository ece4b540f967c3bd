/*
 * Holds the address parts of one reverse geocode location, each read by Gson from the capitalised
 * JSON key in its annotation.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the reply leaves its field null.
 */
data class Address(@SerializedName("Country") var country: String? = null,
                   @SerializedName("City") var city: String? = null,
                   @SerializedName("Label") var label: String? = null,
                   @SerializedName("District") var district: String? = null,
                   @SerializedName("PostalCode") var postalCode: String? = null,
                   @SerializedName("County") var county: String? = null)
