/*
 * Server-error ApiException subtype that hands its ServiceError to ApiException.
 */
package api.error

import app.exceptions.ApiException
import app.model.ServiceError

class ApiServerException(apiErrorData: ServiceError) : ApiException(apiErrorData)
