/*
 * Builds LoginData from a login response by passing its ten fields positionally, in constructor
 * order.
 */
package auth.login

import app.auth.LoginRequest
import login.LoginData

internal fun LoginRequest.toUserData() : LoginData {
    return LoginData(accountId, email, phoneNumber, deviceToken, locale, appVersion, username,
        password,
    firebaseToken,
    iai)
}
