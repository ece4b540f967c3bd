/*
 * Root object a reverse geocode reply is parsed into; all content sits under Response.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class HereReverseGeocodeByLocationContract(@SerializedName("Response") var response: Response? = null)
