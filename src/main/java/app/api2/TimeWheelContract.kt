/*
 * Holds one Gson-parsed duration option with its charged duration and numeric cost.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * Property names are capitalized as the JSON keys are, and Cost is a Double here, unlike
 * SessionContract's string Cost.
 */
data class TimeWheelContract(
    @SerializedName("Duration")
    val Duration: Long?,
    @SerializedName("ChargedDuration")
    val ChargedDuration: Long?,
    @SerializedName("Cost")
    val Cost: Double?
)
