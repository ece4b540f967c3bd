/*
 * Catch-all error built directly on Throwable, carrying no ServiceError or message.
 */
package api.error

class ApiUnknownException : Throwable()
