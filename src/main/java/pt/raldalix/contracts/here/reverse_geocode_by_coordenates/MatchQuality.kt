package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * Contract model representing the matching quality of the result.
 * These fields must treat as read-only from outside contract.
 */
data class MatchQuality(
    @SerializedName("HouseNumber")
    val houseNumber: Double? = null,
    @SerializedName("Country")
    val country: Double? = null,
    @SerializedName("Street")
    val street: List<Double>? = null,
    @SerializedName("PostalCode")
    val postalCode: Double? = null,
    @SerializedName("City")
    val city: Double? = null,
    @SerializedName("County")
    val county: Double? = null,
    @SerializedName("District")
    val district: Double? = null

)
