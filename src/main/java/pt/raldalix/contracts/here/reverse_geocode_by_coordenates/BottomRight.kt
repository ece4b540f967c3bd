/*
 * Carries the Latitude and Longitude numbers that Gson reads into MapView's bottomRight field;
 * each stays null when absent.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

data class BottomRight(

	@field:SerializedName("Latitude")
	val latitude: Double? = null,

	@field:SerializedName("Longitude")
	val longitude: Double? = null
)
