/*
 * Hands its ServiceError to ApiException; the class itself marks this case.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class SecondApiErrorException(error: ServiceError): ApiException(error)
