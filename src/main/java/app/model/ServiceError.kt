/*
 * Models a service failure as an optional code, message and cause, each of which subclasses may
 * override.
 */
package app.model

import app.exceptions.ParkingNotAllowedException

open class ServiceError(
    open val code: Int? = null,
    open val message: String? = null,
    open var cause: Throwable? = null
) {
    open val errorCode: Int? get() = code
    open val errorMessage: String? get() = message

    /**
     * For code -2 or -6, sets cause to ParkingNotAllowedException and returns true; any other
     * code, including null, returns false and leaves cause unchanged.
     */
    fun handleSpecialCode(): Boolean {
        if (hasCode() && (code == -2 || code == -6)) {
            cause = ParkingNotAllowedException()
            return true
        }
        return false
    }

    fun hasCode(): Boolean {
        return code != null
    }
}
