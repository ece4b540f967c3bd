package lookup

import com.google.gson.annotations.SerializedName

/**
 * The off-street parking list: each item's id and description, and its point as [longitude, latitude].
 */
data class HereLookupContract(
    @SerializedName("items")
    val items: List<Item?>? = null
) {
    data class Item(
        @SerializedName("info")
        val info: Info?,
        @SerializedName("position")
        val position: Position?
    )

    data class Info(
        @SerializedName("id")
        val id: Int?,
        @SerializedName("description")
        val description: String?
    )

    data class Position(
        @SerializedName("coordinates")
        val coordinates: List<Double>?
    )
}
