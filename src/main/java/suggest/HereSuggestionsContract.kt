package suggest

import com.google.gson.annotations.SerializedName

/**
 * HERE autocomplete answer: each suggestion's location id and its label to show.
 */
data class HereSuggestionsContract(
    @SerializedName("items")
    val items: List<Item>? = null
) {
    data class Item(
        @SerializedName("locationId")
        val locationId: String?,
        @SerializedName("label")
        val label: String?
    )
}
