/*
 * ApiException subtype for one error case, constructed from a ServiceError.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class SeventhApiErrorException(error: ServiceError) : ApiException(error)
