/*
 * Pairs the BottomRight and TopLeft coordinate objects of a map view; either may be null.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

data class MapView(

	@field:SerializedName("BottomRight")
	val bottomRight: BottomRight? = null,

	@field:SerializedName("TopLeft")
	val topLeft: TopLeft? = null
)
