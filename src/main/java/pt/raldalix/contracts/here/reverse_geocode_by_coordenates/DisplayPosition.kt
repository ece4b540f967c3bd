/*
 * Carries the Latitude and Longitude numbers that Gson reads into a Location's displayPosition; a
 * missing key leaves null.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

data class DisplayPosition(

	@field:SerializedName("Latitude")
	val latitude: Double? = null,

	@field:SerializedName("Longitude")
	val longitude: Double? = null
)
