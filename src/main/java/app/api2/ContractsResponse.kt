package app.api2

import com.google.gson.annotations.SerializedName

/**
 * The customer's contracts, each a label to show and the value to send back.
 */
data class ContractsResponse(
    @SerializedName("Contracts")
    val contracts: List<Contract>? = null
) : BaseResponse() {
    data class Contract(
        @SerializedName("Label")
        val label: String?,
        @SerializedName("Value")
        val value: String?
    )
}
