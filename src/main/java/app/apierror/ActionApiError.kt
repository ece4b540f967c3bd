/*
 * ServiceError subclass that also carries an optional action type, URL and label; hasActionType
 * reports whether actionType is non-null.
 */
package app.apierror

import app.model.ServiceError

class ActionApiError(
    val actionType: String?,
    val actionUrl: String?,
    val actionLabel: String?,
    code: Int?,
    message: String?
) : ServiceError(
    code, message
) {

    fun hasActionType(): Boolean {
        return actionType != null
    }
}
