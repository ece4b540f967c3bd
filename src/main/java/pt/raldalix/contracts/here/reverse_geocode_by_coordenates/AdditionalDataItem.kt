/*
 * Holds one key/value pair that Gson reads from an AdditionalData array entry; either side stays
 * null when its key is missing.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

data class AdditionalDataItem(

	@field:SerializedName("value")
	val value: String? = null,

	@field:SerializedName("key")
	val key: String? = null
)
