/*
 * Reply metadata; only the Timestamp key is kept, as an unparsed string.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class MetaInfo(@SerializedName("Timestamp") var timestamp: String? = null)
