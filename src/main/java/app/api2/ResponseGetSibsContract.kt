/*
 * Gson-mapped response whose JSON key SibsList becomes sibsList, a list of ResponseSibsContract
 * entries.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * The default null stays when the key is absent.
 */
data class ResponseGetSibsContract(
    @SerializedName("SibsList")
    val sibsList: List<ResponseSibsContract>? = null
) : BaseResponse() {
    override fun toString(): String = "ResponseGetSibsContract(SibsList=$sibsList)"
}
