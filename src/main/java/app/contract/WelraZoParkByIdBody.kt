package app.contract

import com.google.gson.annotations.SerializedName

/**
 * Single non-null Int id, sent under the JSON key WelraZoParkId.
 */
data class WelraZoParkByIdBody(
    @SerializedName("WelraZoParkId") val welraZoParkId: Int
)
