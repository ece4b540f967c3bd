package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * Contract model representing the result item of the response.
 * These fields must treat as read-only from outside contract.
 */
data class ResultItem(
    @SerializedName("Relevance")
    val relevance: Double? = null,
    @SerializedName("MatchLevel")
    val matchLevel: String? = null,
    @SerializedName("MatchQuality")
    val matchQuality: MatchQuality? = null,
    @SerializedName("MatchType")
    val matchType: String? = null,
    @SerializedName("Distance")
    val distance: Double? = null,
    @SerializedName("Location")
    val location: Location? = null
)
