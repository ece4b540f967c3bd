/*
 * One match within a view: relevance score, match level string and the location found; any may be
 * null.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class ResultItem(@SerializedName("Relevance") var relevance: Int? = null,
                      @SerializedName("MatchLevel") var matchLevel: String? = null,
                      @SerializedName("Location") var location: Location? = null)
