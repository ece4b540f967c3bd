/*
 * ApiException subtype holding a ServiceError, so handlers can match this class.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class FirstApiErrorException(apiErrorData: ServiceError) : ApiException(apiErrorData)
