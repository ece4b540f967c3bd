/*
 * One more error state carrying a ServiceError through the ErrorStateException base, distinguished
 * from its siblings only by type.
 */
package app.errorstate

import app.exceptions.ApiException
import app.model.ServiceError

class ErrorStateD(error: ServiceError) : ErrorStateException(error)
