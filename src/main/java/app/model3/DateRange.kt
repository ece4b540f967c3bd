/*
 * Pairs an optional start and end date with ServiceError's code and message.
 */
package app.model3

import app.model.ServiceError
import java.util.Date

class DateRange(
    val startDate: Date?,
    val endDate: Date?,
    code: Int?,
    message: String?
) : ServiceError(code, message)
