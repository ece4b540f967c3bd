/*
 * An ApiException built from an optional code and message, both defaulting to null.
 */
package app.error

import app.exceptions.ApiException
import app.model.ServiceError

class RequestError(code: Int? = null, message: String? = null) : ApiException(ServiceError(code, message))
