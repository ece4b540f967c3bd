/*
 * ApiException subclass built from a ServiceError; handlers can tell it apart by class.
 */
package app.api.errors

import app.exceptions.ApiException
import app.model.ServiceError

class ThirdApiErrorException(error: ServiceError): ApiException(error)
