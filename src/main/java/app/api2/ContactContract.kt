/*
 * One contact entry: a type and a value, both nullable in JSON.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class ContactContract(
    @SerializedName("Type")
    val type: String?,
    @SerializedName("Value")
    val value: String?
)
