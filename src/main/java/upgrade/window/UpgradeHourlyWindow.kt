/*
 * Gson-mapped pair of integers read from the JSON keys start and end.
 */
package upgrade.window

import com.google.gson.annotations.SerializedName

data class UpgradeHourlyWindow(
        @SerializedName("start")
        val start: Int,
        @SerializedName("end")
        val end: Int
)
