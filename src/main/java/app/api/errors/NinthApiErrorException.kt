/*
 * Wraps a ServiceError in a distinct ApiException subclass for type-based handling.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class NinthApiErrorException(apiErrorData: ServiceError) : ApiException(apiErrorData)
