/*
 * Pairs one optional string value with ServiceError's code and message.
 */
package app.model3

import app.model.ServiceError

class SingleValueItem(
    val value: String?,
    code: Int?,
    message: String?
) : ServiceError(code, message)
