/*
 * ApiException subclass built from a ServiceError; it adds nothing else.
 */
package error

import app.exceptions.ApiException
import app.model.ServiceError

class ErrorCase(
    error: ServiceError
) : ApiException(error)
