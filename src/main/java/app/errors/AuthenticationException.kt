/*
 * A distinct Throwable subtype with no message or cause, recognised by its type alone.
 */
package app.errors

class AuthenticationException : Throwable()
