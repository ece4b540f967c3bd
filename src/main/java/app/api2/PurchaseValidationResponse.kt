/*
 * Adds an info message, an id and a name to the error fields, all nullable.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class PurchaseValidationResponse(
    @SerializedName("InfoMessage")
    val infoMessage: String? = null,
    @SerializedName("Id")
    val id: Long? = null,
    @SerializedName("Name")
    val name: String? = null
) : BaseResponse()
