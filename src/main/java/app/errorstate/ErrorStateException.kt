package app.errorstate

import app.exceptions.ApiException
import app.model.ServiceError

/**
 * The common type of the ErrorState errors, so a caller can catch them together.
 */
open class ErrorStateException(error: ServiceError) : ApiException(error)
