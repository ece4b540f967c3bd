/*
 * ApiError passes an optional numeric code and message straight to ServiceError.
 */
package app.errors2

import app.model.ServiceError

class ApiError(code: Int?, message: String?) : ServiceError(code, message)
