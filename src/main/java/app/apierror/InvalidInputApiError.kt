/*
 * ServiceError subclass adding no fields, so only its type sets it apart.
 */
package app.apierror

import app.model.ServiceError

class InvalidInputApiError(code: Int?, message: String?) : ServiceError(code, message)
