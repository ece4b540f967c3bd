package app.api2

import com.google.gson.annotations.SerializedName

/**
 * Count is the number of sessions matched, which may be more than the page in SessionsHistory.
 */
data class SessionsHistoryResponse(
    @SerializedName("Count")
    val count: Int? = null,
    @SerializedName("ServerDateTime")
    val serverDateTime: String? = null,
    @SerializedName("SessionsHistory")
    val sessionsHistory: List<SessionContract> = emptyList()
) : BaseResponse()
