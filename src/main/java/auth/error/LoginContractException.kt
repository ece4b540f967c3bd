package auth.error

import app.auth.LoginRequest

/**
 * Login answered -4: the user has not accepted the consent (RGPD) terms yet.
 */
class LoginContractException(request: LoginRequest) : SessionException(request)
