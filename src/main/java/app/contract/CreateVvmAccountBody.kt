/*
 * Gson body with three non-null strings whose property names match their JSON keys.
 */
package app.contract

import com.google.gson.annotations.SerializedName

data class CreateVvmAccountBody(
    @SerializedName("SIBSRef") val SIBSRef: String,
    @SerializedName("ContractNumber") val ContractNumber: String,
    @SerializedName("Alias") val Alias: String
)
