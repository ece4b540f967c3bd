/*
 * Distinguishes this failure by type while passing its ServiceError to ApiException.
 */
package app.failure

import app.exceptions.ApiException
import app.model.ServiceError

class RequestFailure(error: ServiceError) : ApiException(error)
