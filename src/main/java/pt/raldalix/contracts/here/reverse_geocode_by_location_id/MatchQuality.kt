/*
 * Match scores for house number, street and city; Street arrives as a JSON array, so it maps to a
 * list of doubles.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class MatchQuality(@SerializedName("HouseNumber") val houseNumber: Int? = null,
                        @SerializedName("Street") val street: List<Double>? = null,
                        @SerializedName("City") val city: Int? = null)
