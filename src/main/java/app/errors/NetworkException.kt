/*
 * A Throwable subtype built with no message or cause, so callers identify it only by its type.
 */
package app.errors

class NetworkException : Throwable()
