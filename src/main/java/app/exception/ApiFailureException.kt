/*
 * Another ApiException wrapper for a ServiceError, distinguishable from ApiErrorException only by
 * type.
 */
package app.exception

import app.exceptions.ApiException
import app.model.ServiceError

class ApiFailureException(error: ServiceError) : ApiException(error)
