/*
 * ServiceError that also carries a nullable list of per-field errors.
 */
package app.apierror

import app.model.ServiceError
import app.validation.FieldError

class ValidationApiError(code: Int?, message: String?, val errors: List<FieldError>?) : ServiceError(code, message)
