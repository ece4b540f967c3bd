/*
 * Passes a ServiceError to ApiException under its own class name.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class TenthApiErrorException(error: ServiceError) : ApiException(error)
