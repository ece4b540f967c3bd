/*
 * Holds login credentials and device and account details as read-only properties, and passes the
 * optional code and message to ServiceError.
 */
package app.auth

import app.model.ServiceError

class LoginRequest(
    val accountId: String?,
    val email: String?,
    val phoneNumber: String?,
    val deviceToken: String?,
    val appVersion: Int?,
    val locale: String?,
    val username: String,
    val password: String,
    val firebaseToken: String,
    val iai: String,
    code: Int?,
    message: String?
) : ServiceError(code, message)
