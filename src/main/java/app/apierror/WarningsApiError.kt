/*
 * ServiceError that also carries a nullable list of per-field warnings.
 */
package app.apierror

import app.model.ServiceError
import app.validation.FieldWarning

class WarningsApiError(code: Int?, message: String?, val warnings: List<FieldWarning>?) : ServiceError(code, message)
