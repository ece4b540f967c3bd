package app.exceptions

import app.model.ServiceError

/**
 * Base of the typed server errors: carries the ServiceError the server answered with, and its
 * message as the throwable's message.
 */
open class ApiException(private val error: ServiceError) : Throwable(error.message) {

    fun data(): ServiceError = error
}
