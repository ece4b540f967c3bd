/*
 * Gson request body carrying a system name and an integer version.
 */
package contract

import com.google.gson.annotations.SerializedName

data class ValidateSessionBodyContract(
    @SerializedName("System") val System: String,
    @SerializedName("Version") val Version: Int
)
