/*
 * Holds a date and parking sessions alongside the ServiceError code and message.
 */
package parking.session

import app.model.ServiceError
import java.util.Date

class SessionGroup(
    code: Int?,
    message: String?,
    val date: Date?,
    val sessions: List<SessionRaw>
) : ServiceError(code, message)
