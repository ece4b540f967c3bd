package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * Contract model representing the server-side metadata.
 * These fields must treat as read-only from outside contract.
 */
data class MetaInfo(
    @SerializedName("NextPageInformation")
    val nextPageInformation: String? = null,
    @SerializedName("Timestamp")
    val timestamp: String? = null
)
