/*
 * Passes its ServiceError to ApiException; only the class distinguishes this case.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class FifthApiErrorException(error: ServiceError) : ApiException(error)
