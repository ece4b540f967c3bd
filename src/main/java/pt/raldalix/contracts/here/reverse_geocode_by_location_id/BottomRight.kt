/*
 * Lower right corner of a map view box; either coordinate stays null when its key is absent.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class BottomRight(@SerializedName("Latitude") var latitude: Double? = null,
                       @SerializedName("Longitude") var longitude: Double? = null)
