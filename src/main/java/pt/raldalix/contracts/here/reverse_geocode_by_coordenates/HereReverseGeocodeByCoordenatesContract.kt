/*
 * Root Gson target for the reverse-geocode JSON; its single Response field stays null when that
 * key is absent.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

data class HereReverseGeocodeByCoordenatesContract(

	@field:SerializedName("Response")
	val response: Response? = null
)
