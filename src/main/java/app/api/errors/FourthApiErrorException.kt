/*
 * Separate ApiException class built from a ServiceError, matched by type.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class FourthApiErrorException(apiErrorData: ServiceError) : ApiException(apiErrorData)
