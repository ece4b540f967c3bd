package auth.error

import app.auth.LoginRequest

/**
 * A login answer that failed but still carries a session ([userSession]), which the login flow
 * stores before passing the error on.
 */
abstract class SessionException(val userSession: LoginRequest) : Throwable(userSession.message)
