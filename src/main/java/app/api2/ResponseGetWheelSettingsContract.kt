/*
 * Gson-mapped response for wheel settings. It carries zone details, the TimeWheel and
 * ParkingPasses lists, a timewheel token and a polygon id, all under BaseResponse.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. Keys
 * missing from the JSON leave their fields null.
 */
data class ResponseGetWheelSettingsContract(
    @SerializedName("ZoneDateTime")
    val zoneDateTime: String? = null,
    @SerializedName("TimeWheel")
    val timeWheel: List<TimeWheelContract>? = null,
    @SerializedName("ParkingPasses")
    val parkingPasses: List<ParkingPass>? = null,
    @SerializedName("TimewheelToken")
    val timewheelToken: String? = null,
    @SerializedName("Operator")
    val operator: String? = null,
    @SerializedName("Zone")
    val zone: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("InfoMessage")
    val infoMessage: String? = null,
    @SerializedName("PolygonId")
    val polygonId: Long? = null
) : BaseResponse() {
    /**
     * Labels each value with its JSON key rather than its Kotlin property name.
     */
    override fun toString(): String =
        "ResponseGetWheelSettingsContract(ZoneDateTime=$zoneDateTime, TimeWheel=$timeWheel, ParkingPasses=$parkingPasses" +
            ", TimewheelToken=$timewheelToken, Operator=$operator, Zone=$zone, Name=$name, InfoMessage=$infoMessage" +
            ", PolygonId=$polygonId)"
}
