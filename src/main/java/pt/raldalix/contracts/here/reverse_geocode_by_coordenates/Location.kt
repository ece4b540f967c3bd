/*
 * Groups the parsed parts of one location: display coordinates, address, map view, map reference
 * and two string identifiers. Each one is nullable with a null default, so callers must check
 * every level before reading nested values.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

data class Location(

	@field:SerializedName("DisplayPosition")
	val displayPosition: DisplayPosition? = null,

	@field:SerializedName("Address")
	val address: Address? = null,

	@field:SerializedName("LocationId")
	val locationId: String? = null,

	@field:SerializedName("MapView")
	val mapView: MapView? = null,

	@field:SerializedName("MapReference")
	val mapReference: MapReference? = null,

	@field:SerializedName("LocationType")
	val locationType: String? = null
)
