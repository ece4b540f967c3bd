/*
 * Wraps a ServiceError in an ApiException so it can be thrown.
 */
package app.exception

import app.exceptions.ApiException
import app.model.ServiceError

class ApiErrorException(apiError: ServiceError) : ApiException(apiError)
