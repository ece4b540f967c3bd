/*
 * ServiceError subclass that passes code and message through and adds nothing else.
 */
package app.apierror

import app.model.ServiceError

class ConflictApiError(code: Int?, message: String?) : ServiceError(code, message)
