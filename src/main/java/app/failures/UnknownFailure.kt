/*
 * An ApiException subtype that marks its wrapped ServiceError as an unknown failure.
 */
package app.failures

import app.exceptions.ApiException
import app.model.ServiceError

class UnknownFailure(error: ServiceError) : ApiException(error)
