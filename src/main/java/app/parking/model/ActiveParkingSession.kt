package app.parking.model

import app.model.ServiceError

/**
 * A started, extended or stopped short-duration session as the server answers it: the session id,
 * the time left and the cost, with the error code and message inherited from ServiceError.
 */
class ActiveParkingSession(
    val sessionId: String?,
    val remainingDuration: Long?,
    val cost: Double?,
    code: Int?,
    message: String?
) : ServiceError(code, message)
