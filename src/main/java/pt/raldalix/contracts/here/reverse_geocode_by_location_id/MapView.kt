/*
 * Map view box of a location, given by its top left and bottom right corners; either may be null.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class MapView(@SerializedName("BottomRight") var bottomRight: BottomRight? = null,
                   @SerializedName("TopLeft") var topLeft: TopLeft? = null)
