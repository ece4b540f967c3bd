/*
 * A plain ServiceError subclass that passes its code and message straight to the parent.
 */
package app.auth

import app.model.ServiceError

class DefaultRequest(c: Int?, msg: String?) : ServiceError(c, msg)
