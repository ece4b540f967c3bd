/*
 * Carries a ServiceError as its own ApiException type, told apart by class.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class EighthApiErrorException(error: ServiceError) : ApiException(error)
