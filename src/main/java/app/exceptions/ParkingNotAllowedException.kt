package app.exceptions

/**
 * The server refused the session token (codes -2 and -6); callers refresh the token once and retry.
 */
class ParkingNotAllowedException : Throwable()
