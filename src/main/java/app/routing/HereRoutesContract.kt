package app.routing

import com.google.gson.annotations.SerializedName

/**
 * HERE v8 routes: each route's sections with their travel summary (length in metres, duration in
 * seconds).
 */
data class HereRoutesContract(
    @SerializedName("routes")
    val routes: List<Route?>? = null
) {
    data class Route(
        @SerializedName("sections")
        val sections: List<Section?>?
    )

    data class Section(
        @SerializedName("travelSummary")
        val travelSummary: TravelSummary?
    )

    data class TravelSummary(
        @SerializedName("length")
        val length: Int?,
        @SerializedName("duration")
        val duration: Int?
    )
}
