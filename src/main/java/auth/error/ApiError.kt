package auth.error

import app.exceptions.ApiException
import app.model.ServiceError

/**
 * Login answered -34: carries the server's code and message.
 */
class ApiError(code: Int?, message: String?) : ApiException(ServiceError(code, message))
