/*
 * Gson body whose welraZoServiceId property is sent under the JSON key ParkServiceId.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class WelraZoServiceByIdBody(
    @SerializedName("ParkServiceId") val welraZoServiceId: Int
)
