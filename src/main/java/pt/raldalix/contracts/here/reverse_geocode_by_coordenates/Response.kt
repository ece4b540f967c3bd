package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * Contract model representing the server response.
 * These fields must treat as read-only from outside contract.
 */
data class Response(
    @SerializedName("MetaInfo")
    val metaInfo: MetaInfo? = null,

    @SerializedName("View")
    val view: List<ViewItem>? = null
)
