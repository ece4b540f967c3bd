/*
 * An ApiException subtype that marks its wrapped ServiceError as a network failure.
 */
package app.failures

import app.exceptions.ApiException
import app.model.ServiceError

class NetworkFailure(error: ServiceError) : ApiException(error)
