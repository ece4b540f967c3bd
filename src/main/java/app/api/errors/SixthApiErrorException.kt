/*
 * Distinct ApiException class taking a ServiceError, recognisable by its type.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class SixthApiErrorException(error: ServiceError): ApiException(error)
