package app.exception

/**
 * The stored session could not be renewed at start-up (its login needs consent or a contract).
 */
class RefreshTokenException : Throwable()
