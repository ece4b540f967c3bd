package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * Contract model representing the view item of the response.
 * These fields must treat as read-only from outside contract.
 */
data class ViewItem(
    @SerializedName("_type")
    val type: String? = null,
    @SerializedName("ViewId")
    val viewId: Int? = null,
    @SerializedName("Result")
    val result: List<ResultItem>? = null
)
