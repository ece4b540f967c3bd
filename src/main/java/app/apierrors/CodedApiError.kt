/*
 * A ServiceError built from an optional numeric code and an optional message string.
 */
package app.apierrors

import app.model.ServiceError

class CodedApiError(code: Int?, messages: String?) : ServiceError(code, messages)
