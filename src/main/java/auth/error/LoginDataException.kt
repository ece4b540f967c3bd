package auth.error

import app.auth.LoginRequest

/**
 * Login answered -3: the user has no parking (VVM) contract yet.
 */
class LoginDataException(request: LoginRequest) : SessionException(request)
