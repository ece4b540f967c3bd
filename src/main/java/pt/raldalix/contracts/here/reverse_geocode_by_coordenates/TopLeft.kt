package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * Contract model representing the top left of the rectangular area.
 * These fields must treat as read-only from outside contract.
 */
data class TopLeft(
    @SerializedName("Latitude")
    val latitude: Double? = null,
    @SerializedName("Longitude")
    val longitude: Double? = null
)
